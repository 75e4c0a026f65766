/*
 * Starts Bio4PreActivity under Robolectric, sends it hand-built multi-pointer MotionEvents through
 * dispatchTouchEvent and compares the lines it logs under its tag, one line per callback. The
 * expected lines pin down how UITouch tracks each pointer: prev is the pointer's point from its
 * last reported event, a new pointer starts with prev (0,0), and only five pointers are tracked at
 * once.
 */
package jp.co.melvinor.android.bio4_LGUplus0119;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.elvitro.util.ApkFile;
import com.elvitro.util.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/*
 * The app's start under Robolectric, and multi-touch tracking through the started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Bio4PreActivityTest
{
    private Bio4PreActivity m_pActivity;

    @Before
    public void start()
    {
        // Log output is also copied to the console, which makes failures easier to read.
        ShadowLog.stream = System.out;
        m_pActivity = Robolectric.buildActivity(Bio4PreActivity.class).setup().get();
    }

    // タッチイベントの作成: id, x, y を 1 本ずつ並べる
    static MotionEvent touch(int nAction, int... anIdXY)
    {
        // Each pointer takes three ints (id, x, y), so touch(ACTION_MOVE, 0, 11, 201, 1, 31, 401)
        // builds two pointers with ids 0 and 1.
        int n = anIdXY.length / 3;
        MotionEvent.PointerProperties[] apProps = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] apCoords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++)
        {
            apProps[i] = new MotionEvent.PointerProperties();
            apProps[i].id = anIdXY[i * 3];
            apCoords[i] = new MotionEvent.PointerCoords();
            apCoords[i].x = anIdXY[i * 3 + 1];
            apCoords[i].y = anIdXY[i * 3 + 2];
        }
        // Every event has time 0, meta and button state 0, and an x and y precision of 1.
        return MotionEvent.obtain(0, 0, nAction, n, apProps, apCoords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static int pointer(int nAction, int nIndex)
    {
        // The index of the pointer that went down or up goes into the action's pointer-index bits,
        // so pointer(ACTION_POINTER_DOWN, 1) marks the second pointer in the event.
        return nAction | (nIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    private List<String> send(MotionEvent... apEvents)
    {
        // The log is cleared first, so the result holds only the lines these events produced.
        ShadowLog.clear();
        for (MotionEvent event : apEvents)
            m_pActivity.dispatchTouchEvent(event);
        List<String> pOut = new ArrayList<String>();
        for (ShadowLog.LogItem pItem : ShadowLog.getLogsForTag("Bio4PreActivity"))
            pOut.add(pItem.msg);
        return pOut;
    }

    @Test
    public void startsAndTakesTouches()
    {
        // The path stored by setup must be the app's sourceDir, which under Robolectric is the
        // app.ap_ resource package.
        assertEquals(m_pActivity.getApplicationInfo().sourceDir, ApkFile.getApkPath());
        assertTrue(ApkFile.getApkPath().endsWith("app.ap_"));
        // Each pointer logs one down; the POINTER_DOWN event does not report pointer 0 again.
        assertEquals(List.of("down id=0 (10.0,200.0) prev (0.0,0.0)", "down id=1 (30.0,400.0) prev (0.0,0.0)"),
                send(touch(MotionEvent.ACTION_DOWN, 0, 10, 200),
                        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 10, 200, 1, 30, 400)));
    }

    @Test
    public void tracksPointersAndReusesFreedSlots()
    {
        // This sets up two pointers and discards their log lines.
        send(touch(MotionEvent.ACTION_DOWN, 0, 10, 200), touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 10, 200, 1, 30, 400));
        // MOVE reports every pointer. POINTER_UP at index 0 reports only id 0. The next
        // POINTER_DOWN reports only id 2, at its index. CANCEL reports every live pointer. After
        // that, id 3 gets a slot again.
        assertEquals(List.of("move id=0 (11.0,201.0) prev (10.0,200.0)", "move id=1 (31.0,401.0) prev (30.0,400.0)",
                "up id=0 (12.0,202.0) prev (11.0,201.0)", "down id=2 (50.0,500.0) prev (0.0,0.0)",
                "cancel id=1 (32.0,402.0) prev (31.0,401.0)", "cancel id=2 (51.0,501.0) prev (50.0,500.0)",
                "down id=3 (1.0,300.0) prev (0.0,0.0)", "up id=3 (2.0,301.0) prev (1.0,300.0)"),
                send(touch(MotionEvent.ACTION_MOVE, 0, 11, 201, 1, 31, 401),
                        touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), 0, 12, 202, 1, 31, 401),
                        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 1, 31, 401, 2, 50, 500),
                        touch(MotionEvent.ACTION_CANCEL, 1, 32, 402, 2, 51, 501),
                        touch(MotionEvent.ACTION_DOWN, 3, 1, 300),
                        touch(MotionEvent.ACTION_UP, 3, 2, 301)));
    }

    @Test
    public void pointerBeyondTheSlotsWaitsForAFreedOne()
    {
        send(touch(MotionEvent.ACTION_DOWN, 0, 0, 200));
        // Each event repeats pointer 0 and adds id i at index 1, so ids 0 to 4 fill all five
        // slots.
        for (int i = 1; i < 5; i++)
            send(touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 0, 200, i, i, 200));
        // With every slot taken, id 5 going down logs nothing.
        assertEquals(List.of(), send(touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 0), 5, 9, 300, 1, 1, 200)));
        // Once id 1 lifts, a later down of id 5 is reported. The up's prev equals its point
        // because id 1 never moved.
        assertEquals(List.of("up id=1 (1.0,200.0) prev (1.0,200.0)", "down id=5 (9.0,300.0) prev (0.0,0.0)"),
                send(touch(pointer(MotionEvent.ACTION_POINTER_UP, 0), 1, 1, 200),
                        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 0), 5, 9, 300, 2, 2, 200)));
    }
}
