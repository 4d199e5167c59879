/*
 * Opens the top FAQ level and one sub-level. It checks numbered titles, colours, which rows show
 * answers, which taps open a level, the tracked screen name, and that back closes the screen. On
 * the top level, row 0 is a header with its answer hidden, while row 2 carries its answer inline.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milero.elea.saludFemenina.activities.FaqActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    private static TextView title(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.txtTitle);
    }

    @Test
    public void levelsAreNumberedHeadersOpenTheirAnswersAndBackCloses() {
        FaqActivity top = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ListView list = top.findViewById(R.id.lstItems);
        // getChildAt reads the rows laid out on screen, so all three rows must fit.
        assertEquals(3, list.getChildCount());
        assertEquals("1. Sobre los anticonceptivos orales", title(list, 0).getText().toString());
        assertEquals(Color.parseColor("#D81B60"), title(list, 0).getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txtAnswer).getVisibility());
        assertEquals("3. ¿Cada cuánto debo hacer un control?", title(list, 2).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.txtAnswer).getVisibility());

        // A row with a visible answer opens nothing, while a header row starts FaqActivity again
        // with the next level in its Intent.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertNull(shadowOf(top).getNextStartedActivity());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent level = shadowOf(top).getNextStartedActivity();
        FaqActivity answers = Robolectric.buildActivity(FaqActivity.class, level).setup().get();
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        // The last Tracker log must name the FAQ screen with 1 appended directly, followed by a
        // space.
        assertTrue(hits.get(hits.size() - 1).msg.contains(" " + answers.getString(R.string.GAI_Screen_Faq) + "1 "));
        ListView answerList = answers.findViewById(R.id.lstItems);
        assertEquals(3, answerList.getChildCount());
        assertEquals("1. ¿Cómo se toman?", title(answerList, 0).getText().toString());
        // Line breaks in answers, including a blank line, reach the TextView unchanged.
        assertEquals("Se toma un comprimido por día, siempre a la misma hora.\nSeguí el orden del blister.",
                ((TextView) answerList.getChildAt(0).findViewById(R.id.txtAnswer)).getText().toString());
        assertEquals("Tomala apenas te acuerdes.\n\nSi pasaron más de 12 horas, consultá a tu médico.",
                ((TextView) answerList.getChildAt(1).findViewById(R.id.txtAnswer)).getText().toString());

        answers.findViewById(R.id.btnBack).performClick();
        // The back button finishes the activity rather than starting another.
        assertTrue(answers.isFinishing());
    }
}
