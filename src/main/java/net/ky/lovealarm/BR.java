package net.ky.lovealarm;

/**
 * BR 类：DataBinding 生成的变量 ID 类，仅含 _all 常量
 */
public class BR {
  public static final int _all = 0;
}
