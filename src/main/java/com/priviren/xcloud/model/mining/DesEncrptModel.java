/*
 * Bare holder of one int and two strings, held in public fields and used without accessors.
 */
package com.priviren.xcloud.model.mining;

public class DesEncrptModel {
    public int n;
    public String d;
    public String k;
}
