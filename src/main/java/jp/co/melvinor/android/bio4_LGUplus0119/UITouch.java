/*
 * Tracks multi-touch pointers through one shared instance: onTouchEvent decodes each MotionEvent
 * into the pointer indices it affects, and setAction maps each index to a reusable UITouchInfo
 * slot keyed by pointer ID and passes it to the matching Bio4PreActivity callback. A slot is found
 * by ID or taken from the free ones (ID -1), and it is released again on up or cancel.
 * maxPointerNum must run before the first event, because it allocates the slots.
 */
package jp.co.melvinor.android.bio4_LGUplus0119;

import android.view.MotionEvent;

/*
 * タッチ（マルチを使用した場合も含む）に関するクラス
 */

public class UITouch
{
    /**
     * A single shared tracker, so slot state persists across events and across every caller of
     * instance().
     */
    private static UITouch instance = new UITouch();
    /**
     * A fixed pool of per-pointer slots, null until maxPointerNum allocates it; a slot is free
     * while its pointer ID is -1.
     */
    private UITouchInfo[] m_apTouchInfo = null;
    /**
     * Both search loops use this as the bound, and maxPointerNum keeps it equal to the array
     * length.
     */
    private int m_nMaxPointerNum = 5;

    public static UITouch instance()
    {
        return instance;
    }

    // マルチタッチの登録可能本数の設定 (タッチ情報の領域もここで確保する)
    public void maxPointerNum(int nMaxPointerNum)
    {
        m_nMaxPointerNum = nMaxPointerNum;
        // Replacing the array discards every pointer being tracked, so calling this mid-gesture
        // loses their state.
        m_apTouchInfo = new UITouchInfo[m_nMaxPointerNum];
        for (int i = 0; i < m_nMaxPointerNum; i++)
            m_apTouchInfo[i] = new UITouchInfo();
    }

    // タッチイベントの送信 (コールバックメソッドの呼び出しあり)
    public void onTouchEvent(MotionEvent event, Bio4PreActivity pActivity)
    {
        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match their
        // constants whichever pointer they concern.
        int nAction = event.getAction() & MotionEvent.ACTION_MASK;
        // ACTION_DOWN and ACTION_UP leave both bounds at 0, so only pointer index 0 is handled for
        // them; actions not listed in either switch reach no callback.
        int nMinPointerIndex = 0;
        int nMaxPointerIndex = 0;
        switch (nAction)
        {
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_CANCEL:
            // Move and cancel carry every active pointer, so indices 0 to count-1 are all visited.
            nMaxPointerIndex = event.getPointerCount() - 1;
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            // setAction converts each index to an ID with getPointerId.
            nMinPointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            nMaxPointerIndex = nMinPointerIndex;
            break;
        }
        
        switch (nAction)
        {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            setAction(nMinPointerIndex, nMaxPointerIndex, MotionEvent.ACTION_DOWN, event, pActivity);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            setAction(nMinPointerIndex, nMaxPointerIndex, MotionEvent.ACTION_UP, event, pActivity);
            break;
        case MotionEvent.ACTION_MOVE:
            setAction(nMinPointerIndex, nMaxPointerIndex, MotionEvent.ACTION_MOVE, event, pActivity);
            break;
        case MotionEvent.ACTION_CANCEL:
            setAction(nMinPointerIndex, nMaxPointerIndex, MotionEvent.ACTION_CANCEL, event, pActivity);
            break;
        }
    }

    // タッチイベントに応じたアクションの実行
    private void setAction(int nMinPointerIndex, int nMaxPointerIndex, int nActionId, MotionEvent event, Bio4PreActivity pActivity)
    {
        // Each pointer is handled on its own; if no slot is available, the pointer gets null and
        // is skipped with no callback.
        for (int i = nMinPointerIndex; i <= nMaxPointerIndex; i++)
        {
            UITouchInfo pTouch = setTouch(event.getPointerId(i), event);
            if (pTouch != null)
            {
                switch (nActionId)
                {
                case MotionEvent.ACTION_DOWN:
                    pActivity.onTouchDown(pTouch);
                    break;
                case MotionEvent.ACTION_UP:
                    pActivity.onTouchUp(pTouch);
                    // The ID is cleared only after the callback, so the listener still sees it;
                    // this frees the slot but keeps its coordinates until reuse.
                    pTouch.clearId();
                    break;
                case MotionEvent.ACTION_MOVE:
                    pActivity.onTouchMove(pTouch);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pActivity.onTouchCancel(pTouch);
                    pTouch.clearId();
                    break;
                }
            }
        }
    }

    // タッチ情報の設定
    private UITouchInfo setTouch(int nPointerId, MotionEvent event)
    {
        UITouchInfo pTouch = getTouchInfo(nPointerId);
        if (pTouch != null)
        {
            // ポインターIDから座標取得用のインデックスを求める
            int nPointerIndex = event.findPointerIndex(nPointerId);
            // Any action, even a move for an unseen pointer, takes a slot here, and update shifts
            // the current point to previous before storing the new one.
            pTouch.update(nPointerId, event.getX(nPointerIndex), event.getY(nPointerIndex));
        }
        return pTouch;
    }

    // タッチ情報の取得
    private UITouchInfo getTouchInfo(int nPointerId)
    {
        // Looking up by ID first keeps a pointer on the same slot for its whole gesture; only
        // unknown IDs take a free slot.
        UITouchInfo pOut = searchTouchInfo(nPointerId);
        if (pOut != null)
            return pOut;
        return pushTouchInfo();
    }

    // 空きタッチ情報の確保
    private UITouchInfo pushTouchInfo()
    {
        for (int i = 0; i < m_nMaxPointerNum; i++)
        {
            if (m_apTouchInfo[i].pointerId() == -1)
            {
                // Resetting the reused slot zeros its coordinates, so after its first update the
                // previous point reads (0,0) instead of an old pointer's position.
                m_apTouchInfo[i].clear();
                return m_apTouchInfo[i];
            }
        }
        // All slots are busy, so the caller gets null and the pointer is ignored.
        return null;
    }

    // 特定のタッチ情報の検索
    private UITouchInfo searchTouchInfo(int nPointerId)
    {
        for (int i = 0; i < m_nMaxPointerNum; i++)
        {
            if (m_apTouchInfo[i].pointerId() == nPointerId)
                return m_apTouchInfo[i];
        }
        return null;
    }
}
