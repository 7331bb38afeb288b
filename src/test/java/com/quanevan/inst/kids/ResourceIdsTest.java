package com.quanevan.inst.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;

import com.quanevan.common.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first commit's R classes keep their ids in the R that aapt generates, and those ids resolve. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void firstCommitIdsAreTheGeneratedIdsAndResolve() {
        int id = com.example.lsresource.R.string.button_q_xiao;
        assertEquals(id, R.string.button_q_xiao);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("button_q_xiao", resources.getResourceEntryName(id));
        assertFalse(resources.getString(id).isEmpty());
    }
}
