/*
 * Checks how XException is built. Covered are: placeholders filled from builder attributes, cast
 * wrapping a plain exception around its root cause, a return code set on the builder for a wrapped
 * exception, the cause chain from toString0, and stack-frame lookups by class-name prefix.
 */
package com.x.platform.returnvalue.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.x.platform.returnvalue.exception.enums.XSystemExceptionEnum;
import com.x.platform.returnvalue.util.XThrowableUtil;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;

import java.io.IOException;

import org.junit.Test;

public class XExceptionTest {

    @Test
    public void builderFillsPlaceholders() {
        XException e = XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.THE_PARAMETER_CANNOT_BE_EMPTY)
                .addAttribute("paramName", "url").build();
        // The paramName attribute fills the template in both message and desc. Code and group come
        // from the enum constant.
        assertEquals("The parameter url cannot be empty", e.getMessage());
        assertEquals("The parameter url cannot be empty", e.getDesc());
        assertEquals("THE_PARAMETER_CANNOT_BE_EMPTY", e.getCode());
        assertEquals("x-standalone-util", e.getGroup());

        XException nullValue = XException.XExceptionBuilder.newBuilder(XSystemExceptionEnum.TEST_EXCEPTION)
                .addAttribute("msg", null).build();
        // A null attribute value is written as the words 'no value' in the text.
        assertEquals("test exception no value", nullValue.getMessage());

        XException noMessage = new XException();
        noMessage.setAttribute("msg", "x");
        // An XException made with no template has no message, even after an attribute is set.
        assertNull(noMessage.getMessage());
    }

    @Test
    public void castWrapsPlainExceptionsOnce() {
        IllegalStateException root = new IllegalStateException("boom");
        // cast goes down to the innermost cause: the code is SYSTEM_EXCEPTION, the group is
        // hexception, and the desc is the root's message. The root becomes the direct cause in
        // place of the RuntimeException around it.
        XException e = XException.cast(new RuntimeException(root));
        assertEquals("SYSTEM_EXCEPTION", e.getCode());
        assertEquals("hexception", e.getGroup());
        assertEquals("boom", e.getDesc());
        assertSame(root, e.getCause());
        // getOrignal follows causes through any number of wrappers down to the innermost
        // throwable.
        assertSame(root, XThrowableUtil.getOrignal(new Exception(new Exception(root))));
        // An exception that is already an XException comes back as the same object, not wrapped a
        // second time.
        assertSame(e, XException.cast(e));
    }

    @Test
    public void causeChainAndReturnCode() {
        // The code and group come from the return code set on the builder, while the desc still
        // comes from the wrapped exception's message.
        XException e = XException.XExceptionBuilder.newBuilder(new IOException("disk gone"))
                .setReturnCode(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION)
                .addAttribute("url", "http://127.0.0.1/").build();
        assertEquals("HTTP_SOCKET_EXCEPTION", e.getCode());
        assertEquals("x-standalone-util", e.getGroup());
        assertEquals("disk gone", e.getDesc());
        assertEquals("http://127.0.0.1/", e.getAttribute("url"));
        String chain = e.toString0();
        // toString0 begins with the class name, a colon, the cause's toString and CRLF, and each
        // cause follows on its own 'case by' line.
        assertTrue(chain, chain.startsWith(XException.class.getName() + ":java.io.IOException: disk gone\r\n"));
        assertTrue(chain, chain.contains("case by java.io.IOException:disk gone\r\n"));
    }

    @Test
    public void stackLookUps() {
        XException e = XException.cast(new IOException("io"));
        String prefix = XExceptionTest.class.getName();
        // Both the first and the last frame under this prefix are this test method. A prefix that
        // matches no frame gives the text 'not found'.
        assertTrue(e.getFirstStartWith(prefix).startsWith(prefix + ".stackLookUps("));
        assertTrue(e.getLastStartWith(prefix).startsWith(prefix + ".stackLookUps("));
        assertEquals("not found", e.getFirstStartWith("no.such.Class"));
        assertEquals("not found", e.getLastStartWith("no.such.Class"));
        String causeString = e.getCauseString(prefix);
        // Each line of getCauseString has a label padded to a fixed column, then its value.
        assertTrue(causeString, causeString.contains("exception class:    java.io.IOException\n"));
        assertTrue(causeString, causeString.contains("cause by:           io\n"));
        assertTrue(causeString, causeString.contains("first start with:   " + prefix + ".stackLookUps("));
    }
}
