/*
 * Plain holder of public, mutable fields of several types that callers read and set directly; no
 * method here reads them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.ads.pk;

import java.util.List;

@pk
public class v_2
{
    public String a;
    public List<com.google.android.gms.ads.formats.b_2.b_3> b;
    public String c;
    public com.google.android.gms.ads.formats.b_2.b_3 d;
    public String e;
    public String f;
    public Double g;
    public String h;
    public String i;
    public com.google.android.gms.ads.j_2 j;
    public boolean k;
    public View l;
    public View m;
    public Object n;
    public boolean p;
    public boolean q;
    public Bundle o;

    public v_2()
    {
        // Only o gets a value here, so it starts as an empty Bundle while every other field keeps
        // its default.
        o = new Bundle();
    }

    public void a(View view)
    {
    }
}
