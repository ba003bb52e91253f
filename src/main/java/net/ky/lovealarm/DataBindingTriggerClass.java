package net.ky.lovealarm;

/** 空占位类，供 Data Binding 编译使用 */
public class DataBindingTriggerClass {
}
