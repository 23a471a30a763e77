/*
 * Builds an HttpResponseInfo from a code and an optional body, then pins both the status ordinals
 * the commands branch on and the error body shapes that parseErrors turns into message lists.
 */
package app.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.sydalor.HttpResponseInfo;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the commands' error handling rests on: status ordinals and the error bodies they parse. */
public class BaseCommandErrorsTest {

    private static HttpResponseInfo info(int code, String body) {
        // A null body gives null bytes, while an empty string gives a zero-length array, which the
        // last parse case uses.
        return new HttpResponseInfo(code, null, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void commandsSwitchOnTheseStatusOrdinals() {
        // Branches keyed on ordinals shift if the status enum is reordered; these checks fail
        // first.
        assertEquals(16, info(400, null).statusCode.ordinal());
        assertEquals(17, info(401, null).statusCode.ordinal());
        assertEquals(19, info(403, null).statusCode.ordinal());
        assertEquals(20, info(404, null).statusCode.ordinal());
        assertEquals(25, info(409, null).statusCode.ordinal());
        assertTrue(info(200, null).isSuccessful());
        assertFalse(info(201, null).isSuccessful());
        assertTrue(info(401, null).isUnauthorized());
        // A code with no enum constant, such as 422, leaves statusCode null rather than throwing.
        assertNull(info(422, null).statusCode); // reported as no connection
    }

    private static List<String> messages(String body) {
        List<String> messages = new ArrayList<>();
        // The task is built from null and only parseErrors is called on it; each element is cast
        // to BaseCommand.ErrorInfo to read its message.
        for (Object error : new LoadConsumerTask(null).parseErrors(info(409, body))) {
            messages.add(((BaseCommand.ErrorInfo) error).message);
        }
        return messages;
    }

    @Test
    public void parseErrorsReadsMapsListsAndStrings() {
        // An errors object keeps only some of its entries: here the one keyed 40 stays and the one
        // keyed 5 goes.
        assertEquals(Collections.singletonList("kept"), messages("{\"errors\":{\"5\":\"dropped\",\"40\":\"kept\"}}"));
        // The error key may hold an array, read in order; a bare JSON string or array gives its
        // items, and an empty body gives no messages.
        assertEquals(Arrays.asList("a", "b"), messages("{\"error\":[\"a\",\"b\"]}"));
        assertEquals(Collections.singletonList("plain"), messages("\"plain\""));
        assertEquals(Collections.singletonList("x"), messages("[\"x\"]"));
        assertEquals(Collections.emptyList(), messages(""));
    }
}
