/*
 * Parses JSON with JsonUtils.fromJson into BaseResponse and into a subclass. It covers code 0 with
 * an extra field, code -1001 read as an invalid token, and text that cannot be parsed, including
 * the empty string, which gives null rather than an exception.
 */
package com.quanevan.common.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanevan.service.common.BaseResponse;

import org.junit.Test;

public class JsonUtilsTest {

    /**
     * The subclass adds a field, which shows that the parser fills a subclass's own fields along
     * with the inherited code and message.
     */
    public static class NamedResponse extends BaseResponse {
        public String name;
    }

    @Test
    public void parsesCodeMessageAndData() {
        NamedResponse r = JsonUtils.fromJson("{\"code\":0,\"message\":\"ok\",\"name\":\"abc\"}", NamedResponse.class);
        assertTrue(r.isSucess());
        assertEquals("ok", r.message);
        assertEquals("abc", r.name);
    }

    @Test
    public void invalidTokenCodeIsRecognised() {
        BaseResponse r = JsonUtils.fromJson("{\"code\":-1001,\"message\":\"expired\"}", BaseResponse.class);
        assertTrue(r.isInvalidToken());
    }

    @Test
    public void malformedTextGivesNull() {
        assertNull(JsonUtils.fromJson("{code:", BaseResponse.class));
        assertNull(JsonUtils.fromJson("", BaseResponse.class));
    }
}
