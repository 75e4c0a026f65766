/*
 * Holds one pointer's ID with its current and previous position; UITouch reuses these objects as
 * slots, and an ID of -1 marks a free one.
 */
package jp.co.melvinor.android.bio4_LGUplus0119;

/*
 * シングルタッチ単位の情報を管理しているクラス
 * 前回と現在の座標なども保持するようにしている
 */

public class UITouchInfo
{    
    /**
     * A value of -1 marks the slot as free for UITouch to hand out.
     */
    private int m_nPointerId = -1;
    private float m_nCurrPointX = 0.0f;
    private float m_nCurrPointY = 0.0f;
    private float m_nPrevPointX = 0.0f;
    private float m_nPrevPointY = 0.0f;
    
    // ポインターIDの取得
    public int pointerId()      { return m_nPointerId; }
    
    // 現在のポインター位置情報の取得
    public float currentPointX() { return m_nCurrPointX; }
    public float currentPointY() { return m_nCurrPointY; }
    
    // 前回のポインター位置情報の取得
    public float previousPointX() { return m_nPrevPointX; }
    public float previousPointY() { return m_nPrevPointY; }
    
    // 情報のクリア
    public void clear()
    {
        m_nPointerId = -1;
        m_nCurrPointX = 0.0f;
        m_nCurrPointY = 0.0f;
        m_nPrevPointX = 0.0f;
        m_nPrevPointY = 0.0f;
    }
    
    // ID情報のみクリア
    public void clearId()
    {
        // The coordinates are kept, so a released slot still reports its last position until it is
        // reused.
        m_nPointerId = -1;
    }
    
    // ポインターIDと座標の更新 (現在の座標情報は前回の座標情報に自動的にコピーされる)
    public void update(int nPointerId, float nPointX, float nPointY)
    {
        m_nPointerId = nPointerId;
        // Current is copied to previous before it is overwritten, so previous holds the point from
        // this pointer's last update.
        m_nPrevPointX = m_nCurrPointX;
        m_nPrevPointY = m_nCurrPointY;
        m_nCurrPointX = nPointX;
        m_nCurrPointY = nPointY;
    }
}
