/*
 * Reads little-endian numbers, arrays and length-prefixed strings from a byte buffer through one
 * position cursor. open sets up the buffer and resets the cursor. Each read advances the cursor by
 * the bytes it consumes. read(byte[]) and skip clamp to the end, but the fixed-size readers and
 * the seeks do no bounds check, so the caller must make sure enough bytes remain. Strings are
 * decoded with the charset chosen by setCharEncoding, which is UTF-8 by default.
 */
package com.elvitro.util;

public class DataReader {
	private byte []			m_pBuffer	= null;
	/**
	 * Cursor into the buffer; it may be set past m_nLength by the seek methods, and then isEnd is
	 * true.
	 */
	protected long			m_nPosition = 0;
	protected long			m_nLength	= 0;
	protected String		m_pCharEncodingName = CharEncoding.getName(CharEncoding.UTF_8);

	public DataReader() {
	}
	public DataReader(int nLength) {
		open(nLength);
	}
	public DataReader(byte [] pBuffer) {
		open(pBuffer);
	}

	public long getPosition() { return m_nPosition; }
	public long getLength()   { return m_nLength; }
	public boolean isEnd()	  { return (m_nPosition >= m_nLength); }
	public void setCharEncoding(int nCharEncoding) {
		m_pCharEncodingName	= CharEncoding.getName(nCharEncoding);
	}

	//	作成
	public boolean open(int nLength) {
		// Allocates a zero-filled buffer of nLength bytes.
		m_pBuffer	= new byte[nLength];
		m_nPosition = 0;
		m_nLength	= nLength;

		return true;
	}
	//	作成
	public boolean open(byte [] pBuffer) {
		m_pBuffer	= pBuffer;
		m_nPosition = 0;
		m_nLength	= pBuffer.length;

		return true;
	}

	//	破棄
	public void close() {
		// The length is kept; only the buffer and cursor are reset.
		m_pBuffer	= null;
		m_nPosition = 0;
	}

	//	バッファ
	public byte [] getBuffer() {
		return m_pBuffer;
	}

	//********************************************************
	//
	//	読み込み
	//
	//	nCount: Ｂｙｔｅ単位
	//  戻り値: 実際に読み込まれたＢｙｔｅ数
	//********************************************************
	//	read
	public int read(byte [] pBuffer, int nOffset, int nCount) {
		// Clamps to the remaining bytes. For example, with length 10, position 8 and count 5, only
		// 2 bytes are copied and 2 is returned.
		if (nCount+m_nPosition > m_nLength) {
			nCount = (int)(m_nLength - m_nPosition);
		}

		//	オフセット加算
		int i;

		for (i = 0; i < nCount; i++) {
			pBuffer[nOffset+i] = m_pBuffer[(int)(m_nPosition+i)];
		}

		//	オフセット移動
		m_nPosition	+= nCount;

		return nCount;
	}

	//	ストリームを疑似的スキップ。
	//	これでシークになるわけでは無いので注意
	public int skip(long nCount) {
		// Clamps the same way as read. A negative count passes the check and moves the cursor
		// back.
		if (m_nPosition + nCount > m_nLength) {
			nCount	= m_nLength - m_nPosition;
		}
		//	オフセット移動
		m_nPosition	+= nCount;

		return (int)nCount;
	}

	//	シーク
	public long seek(long nOffset, int nOrigin) {
		long nResult	= m_nPosition;

		// An unknown origin leaves the cursor unchanged and returns it.
		switch (nOrigin) {
		case SeekOrigin.Begin:
			nResult	= seekBegin(nOffset);
			break;
		case SeekOrigin.Current:
			nResult	= seekCurrent(nOffset);
			break;
		case SeekOrigin.End:
			nResult	= seekEnd(nOffset);
			break;
		}

		return nResult;
	}

	//	シーク
	public long seekBegin(long nOffset) {
		m_nPosition	= nOffset;
		return m_nPosition;
	}
	//	シーク
	public long seekCurrent(long nOffset) {
		m_nPosition += nOffset;
		return m_nPosition;
	}
	//	シーク
	public long seekEnd(long nOffset) {
		// Offsets are counted from the end, so 0 gives the end and -4 gives the last four bytes.
		m_nPosition	= m_nLength + nOffset;
		return m_nPosition;
	}

	//	short 配列読み込み
	public int read(short [] pBuffer, int nOffset, int nCount) {
		int i;
		for (i = 0; i < nCount; i++) {
			pBuffer[i+nOffset] = readInt16();
		}
		return nCount;
	}

	//	int 配列読み込み
	public int read(int [] pBuffer, int nOffset, int nCount) {
		int i;
		for (i = 0; i < nCount; i++) {
			pBuffer[i+nOffset] = readInt32();
		}
		return nCount;
	}

	//	float 配列読み込み
	public int read(float [] pBuffer, int nOffset, int nCount) {
		int i;
		for (i = 0; i < nCount; i++) {
			pBuffer[i+nOffset] = readFloat32();
		}
		return nCount;
	}

	//********************************************************
	//
	//	アクセス
	//********************************************************
	//	指定バイト数を新しい配列に読み込む
	public byte [] readBytes(int nCount) {
		byte [] pBuffer = null;

		// A count of 0 or less gives null. If fewer bytes remain, the array's tail stays zero.
		if (nCount > 0) {
			pBuffer = new byte[nCount];
			read(pBuffer, 0, nCount);
		}

		return pBuffer;
	}
	//	bool
	public boolean readBoolean() {
		return (readInt8() != 0);
	}
	//	char
	public byte readInt8() {
		byte nValue;

		nValue = m_pBuffer[(int)(m_nPosition)];
		m_nPosition += 1;

		return nValue;
	}
	//	short
	public short readInt16() {
		short nValue;

		// Low byte first. Bytes 0x34 and 0x12 give 0x1234, and values above 0x7FFF wrap negative
		// in the short.
		nValue  = (short)((m_pBuffer[(int)(m_nPosition+0)]&0xFF)<< 0);
		nValue += (short)((m_pBuffer[(int)(m_nPosition+1)]&0xFF)<< 8);
		m_nPosition += 2;

		return nValue;
	}
	//	int
	public int readInt32() {
		int 	nValue;

		// Masking with 0xFF stops sign extension of each byte before shifting; the top byte sets
		// the int's sign.
		nValue  = (m_pBuffer[(int)(m_nPosition+0)]&0xFF)<< 0;
		nValue += (m_pBuffer[(int)(m_nPosition+1)]&0xFF)<< 8;
		nValue += (m_pBuffer[(int)(m_nPosition+2)]&0xFF)<<16;
		nValue += (m_pBuffer[(int)(m_nPosition+3)]&0xFF)<<24;
		m_nPosition += 4;

		return nValue;
	}
	//	long
	public long readInt64() {
		long nValue;

		nValue  = (m_pBuffer[(int)(m_nPosition+0)]&0xFFL)<< 0;
		nValue += (m_pBuffer[(int)(m_nPosition+1)]&0xFFL)<< 8;
		nValue += (m_pBuffer[(int)(m_nPosition+2)]&0xFFL)<<16;
		nValue += (m_pBuffer[(int)(m_nPosition+3)]&0xFFL)<<24;
		nValue += (m_pBuffer[(int)(m_nPosition+4)]&0xFFL)<<32;
		nValue += (m_pBuffer[(int)(m_nPosition+5)]&0xFFL)<<40;
		nValue += (m_pBuffer[(int)(m_nPosition+6)]&0xFFL)<<48;
		nValue += (m_pBuffer[(int)(m_nPosition+7)]&0xFFL)<<56;
		m_nPosition += 8;

		return nValue;
	}
	//	byte
	public short readUInt8() {
		short nValue;

		nValue = (short)(readInt8()&0xFF);

		return nValue;
	}
	//	ushort
	public int readUInt16() {
		int nValue;

		nValue	= (m_pBuffer[(int)(m_nPosition+0)]&0xFF)<< 0;
		nValue += (m_pBuffer[(int)(m_nPosition+1)]&0xFF)<< 8;
		m_nPosition += 2;

		return nValue;
	}
	//	ulong
	public long readUInt32() {
		long  nValue;

		// The 0xFFL masks keep the sum in a long, so values run from 0 to 4294967295 without going
		// negative.
		nValue  = (m_pBuffer[(int)(m_nPosition+0)]&0xFFL)<< 0;
		nValue += (m_pBuffer[(int)(m_nPosition+1)]&0xFFL)<< 8;
		nValue += (m_pBuffer[(int)(m_nPosition+2)]&0xFFL)<<16;
		nValue += (m_pBuffer[(int)(m_nPosition+3)]&0xFFL)<<24;
		m_nPosition += 4;

		return nValue;
	}
	//	float
	public float readFloat32() {
		int nValue;

		nValue = readInt32();

		return Float.intBitsToFloat(nValue);
	}
	//	文字
	public String readStrPtr8() {
		// A one-byte length prefix, then that many bytes of text.
		return readStrAry(readUInt8());
	}

	//	文字
	public String readStrPtr16() {
		return readStrAry(readUInt16());
	}

	//	文字
	public String readStrPtr32() {
		// The prefix is read as signed, so a negative length gives null through readBytes.
		return readStrAry(readInt32());
	}

	//	文字
	public String readStrAry(int nLen) {
		String pBuffer = null;

		//	m_pCharEncodingName で文字列に変換
		try {
			// If readBytes gives null or the charset is unsupported, the exception is caught and
			// null is returned, so a zero length gives null rather than an empty string.
			pBuffer = new String(readBytes(nLen), m_pCharEncodingName);
		} catch (Exception e) {}

		return pBuffer;
	}
}
