/*
 * Queries the dictionary once for a known word and once for an unknown one. A single listener
 * writes each outcome to its own slot of answer, so each waitFor waits only on the result it
 * expects.
 */
package com.alvevel.reading.product.model;

import static com.obvalia.taskcenter.TaskTestSupport.signInTeacher;
import static com.obvalia.taskcenter.TaskTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.rendavel.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Looking a word up in the dictionary. */
@RunWith(AppTestRunner.class)
public class DictionaryTest {

    @Test
    public void aWordIsFoundAndAnUnknownOneFails() throws Exception {
        signInTeacher();
        // Slot 0 takes a result and slot 1 an error message; the array lets the anonymous listener
        // write to them.
        Object[] answer = new Object[2];
        Dictionary.OnQureyFinished listener = new Dictionary.OnQureyFinished() {
            @Override
            public void onQueryFinished(DictionaryQueryResult result) {
                answer[0] = result;
            }

            @Override
            public void onQueryFailed(String errMsg) {
                answer[1] = errMsg;
            }
        };
        Dictionary.Companion.query("Apple", listener);
        waitFor(() -> answer[0] != null);
        // The meaning is read from the result's info JSON.
        assertEquals("a round fruit with red or green skin",
                ((DictionaryQueryResult) answer[0]).getInfo().optString("meaning"));

        // The same listener is reused. Slot 0 is already filled, so this wait is on slot 1 only.
        Dictionary.Companion.query("qwerty", listener);
        waitFor(() -> answer[1] != null);
        assertEquals("No such word", answer[1]);
    }
}
