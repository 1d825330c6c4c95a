/*
 * Checks that AliPayResult splits the SDK string into status, memo and result, keeps the ';' and
 * '}' inside the quoted sign as part of the result, and leaves the status null for unrecognised
 * text.
 */
package com.evranix.business.pay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AliPayResultTest {

    @Test
    public void readsEachFieldOfTheSdksResultString() {
        AliPayResult paid = new AliPayResult("resultStatus={9000};memo={};result={partner=\"2088\"&sign=\"a;b}c\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("", paid.getMemo());
        assertEquals("partner=\"2088\"&sign=\"a;b}c\"", paid.getResult());
        assertNull(new AliPayResult("not a result").getResultStatus());
    }
}
