/*
 * Checks how XReturnValue reports success and failure through toMap, how attributes travel with
 * values and with return codes, and that XReturnUtil.eq compares only the code strings.
 */
package com.x.platform.returnvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.x.platform.returnvalue.exception.enums.XSystemExceptionEnum;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;

import java.util.Map;

import org.junit.Test;

public class XReturnValueTest {

    @Test
    public void successCarriesItsValue() {
        XReturnValue<String> ret = XReturnUtil.creatSuccessful("fish");
        assertTrue(ret.isSuccess());
        Map<String, Object> map = ret.toMap();
        assertEquals("fish", map.get("value"));
        // On success the code, group and desc entries all hold XReturnCode.SUCCESS.
        assertEquals(XReturnCode.SUCCESS, map.get("code"));
        assertEquals(XReturnCode.SUCCESS, map.get("group"));
        assertEquals(XReturnCode.SUCCESS, map.get("desc"));
        assertEquals(true, map.get("success"));
        // creatSuccessful with no argument carries the shared XVoidValue.instance as its value.
        assertEquals(XVoidValue.instance, XReturnUtil.creatSuccessful().getValue());
    }

    @Test
    public void errorCodeKeepsItsContext() {
        // The desc holds a #{id} placeholder, and the id attribute is set on the code object.
        XDefaultReturnCode code = new XDefaultReturnCode("pay", "ORDER_MISSING", "order #{id} missing");
        code.setAttribute("id", 7);
        XReturnValue<Void> ret = new XReturnValue<Void>(code);
        assertFalse(ret.isSuccess());
        Map<String, Object> map = ret.toMap();
        // An attribute set on the return code shows up under its own key in the value's map.
        assertEquals(7, map.get("id"));
        assertEquals("ORDER_MISSING", map.get("code"));
        assertEquals("pay", map.get("group"));
        assertEquals(false, map.get("success"));
    }

    @Test
    public void attributesOnValuesAndTheirCopies() {
        XReturnValue<String> ret = XReturnUtil.creatSuccessful("fish");
        ret.setAttribute("pond", 3);
        assertEquals(3, ret.toMap().get("pond"));
        // A value built from another value still takes attributes of its own, read back through
        // getAttribute.
        XReturnValue<String> copy = new XReturnValue<String>(new XReturnValue<String>("carp"));
        copy.setAttribute("pond", 4);
        assertEquals(4, copy.getAttribute("pond"));
    }

    @Test
    public void eqComparesCodesOnly() {
        // Same code string but a different group and desc, so eq must ignore both of them to
        // return true.
        XDefaultReturnCode sameCode = new XDefaultReturnCode("other", "SYSTEM_EXCEPTION", "other desc");
        assertTrue(XReturnUtil.eq(sameCode, XSystemExceptionEnum.SYSTEM_EXCEPTION));
        assertFalse(XReturnUtil.eq(XStandaloneUtilExceptionEnum.HTTP_READ_FAILED, XSystemExceptionEnum.SYSTEM_EXCEPTION));
    }
}
