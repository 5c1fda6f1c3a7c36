/*
 * Serializable value with one shared instance, used where a successful result carries no data.
 */
package com.x.platform.returnvalue;

import java.io.Serializable;

public class XVoidValue implements Serializable {

    private static final long serialVersionUID = 4151168318879040691L;

    public final static XVoidValue instance = new XVoidValue();

}
