/*
 * Declares a class with no properties, parameters or methods.
 */
package net.ky.lovealarm.network.response

class RES_COUPONS
