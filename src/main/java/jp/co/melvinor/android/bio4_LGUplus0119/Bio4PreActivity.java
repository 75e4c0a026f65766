/*
 * Prepares the app's shared helpers and routes touches. onCreate sets up ApkFile's package lookup,
 * the VideoAdapter and the UITouch pointer limit, in that order, before any of them is used.
 * onDestroy releases the VideoAdapter before the activity goes away. Every touch event goes to the
 * UITouch singleton, which calls back the four onTouch methods with a UITouchInfo.
 */
package jp.co.melvinor.android.bio4_LGUplus0119;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.elvitro.util.ApkFile;
import com.elvitro.util.VideoAdapter;

/*
 * 起動アクティビティ
 * The game engine that takes the touches is not part of this project: the callbacks only log them.
 */

public class Bio4PreActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 共通データの設定 (各クラスの使用前に必要)
        ApkFile.setup(this, getPackageName());
        VideoAdapter.create(this);
        // Five pointers are tracked at once; the tests show a sixth finger gets no callback until
        // a tracked one lifts.
        UITouch.instance().maxPointerNum(5);
    }

    @Override
    protected void onDestroy()
    {
        // The tests expect VideoAdapter.start to return false once this activity has been
        // destroyed.
        VideoAdapter.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        UITouch.instance().onTouchEvent(event, this);
        // Returning true claims the gesture, so move, up and cancel events for it keep arriving
        // here.
        return true;
    }

    public void onTouchDown(UITouchInfo pTouch)   { logTouch("down", pTouch); }
    public void onTouchUp(UITouchInfo pTouch)     { logTouch("up", pTouch); }
    public void onTouchMove(UITouchInfo pTouch)   { logTouch("move", pTouch); }
    public void onTouchCancel(UITouchInfo pTouch) { logTouch("cancel", pTouch); }

    private void logTouch(String pEvent, UITouchInfo pTouch)
    {
        // The tests compare this exact text, for example "down id=0 (10.0,200.0) prev (0.0,0.0)",
        // so a format change breaks them.
        Log.i("Bio4PreActivity", pEvent + " id=" + pTouch.pointerId()
                + " (" + pTouch.currentPointX() + "," + pTouch.currentPointY() + ")"
                + " prev (" + pTouch.previousPointX() + "," + pTouch.previousPointY() + ")");
    }
}
