package com.elvitro.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.FileInputStream;

/**
 * Parses a RIFF/WAVE PCM asset into memory and plays it with a static AudioTrack that is rebuilt
 * on each play.
 */
public class AudioTrackPlayer implements AudioTrack.OnPlaybackPositionUpdateListener {
	//	AudioTrack データ
	private AudioTrack	m_pTrack			= null;
	private byte []		m_pData				= null;
	private int			m_nSize				= 0;
	//	WAVE形式   PCM データ
	private int			m_nChannelConfig;	// AudioTrack パラメータ
	private int			m_nSamplingRate;	// AudioTrack パラメータ
	private int			m_nEncoding;		// AudioTrack パラメータ

	//	読み込み
	public boolean load(String pFileName, long nOffset, long nLength) {
		term();

		ApkFile	pFile	= new ApkFile();

		pFile.open(pFileName);

		// The whole range is buffered, and nLength is cast to int, so it must fit in an int.
		byte []	pData	= new byte[(int)nLength];

		try {
			FileInputStream	pIStream	= new FileInputStream(pFile.getFileDescriptor());

			// Skips from the descriptor start by the asset offset plus nOffset. For example, 2048
			// + 44 gives 2092.
			pIStream.skip(pFile.getStartOffset() + nOffset);
			pIStream.read(pData, 0, (int)nLength);
			pIStream.close();
		} catch (Exception e) {}
		pFile.close();

		//	WAVE データ解析
		DataReader	pReader	= new DataReader(pData);

		// Data that is not PCM WAVE is dropped by term, so load gives false and play does nothing.
		if (calcFileFormat(pReader) == false) term();
		pReader.close();
		pData	= null;

		return (m_pData != null);
	}

	//	破棄
	public void term() { stop(); m_pData = null; m_nSize = 0; }

	public void play() {
		//	再生
		stop();
		if (m_pData == null) return;

		// In static mode the buffer size is the PCM byte count, and the whole clip is written
		// before play.
		m_pTrack			= new AudioTrack(
								AudioManager.STREAM_MUSIC,
								m_nSamplingRate,
								m_nChannelConfig,
								m_nEncoding,
								m_nSize,
								AudioTrack.MODE_STATIC);
		if (m_pTrack != null) {
			m_pTrack.write(m_pData, 0, m_nSize);
			m_pTrack.flush();
			m_pTrack.play();

			Log.i("AudioTrackPlayer", "play : " + m_nSize);
		}
	}

	//	停止
	public void stop() {
		// The track is released whether or not it was playing, so every play builds a new one.
		if (m_pTrack != null) {
			if (m_pTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				m_pTrack.stop();
				Log.i("AudioTrackPlayer", "stop");
			}
			m_pTrack.release();
			m_pTrack	= null;
			Log.i("AudioTrackPlayer", "release");
		}
	}
	//	一時停止（未実装）
	public void pause() { Log.i("AudioTrackPlayer", "pause"); }
	//	再開（未実装）
	public void restart() { Log.i("AudioTrackPlayer", "restart"); }

	//	リスナ
	@Override
	public void onMarkerReached(AudioTrack track) {
		Log.i("AudioTrackPlayer", "onMarkerReached");
		if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			track.stop();
		}
	}
	@Override
	public void onPeriodicNotification(AudioTrack track) { Log.i("AudioTrackPlayer", "onPeriodicNotification"); }

	//	RIFF/WAVE ファイル解析
	private boolean calcFileFormat(DataReader pReader) {
		//	'RIFF'
		if (pReader.readUInt32() != 0x46464952) return false;
		//	ファイルサイズ
		pReader.skip(4);
		//	'WAVE'
		if (pReader.readUInt32() != 0x45564157) return false;

		//	波形データ読込
		while (pReader.isEnd() == false) {
			int nChunkID	= pReader.readInt32();

			switch (nChunkID) {
			case 0x20746D66://	'fmt '
				if (calcWaveFormatChunk(pReader) == false) return false;
				break;
			case 0x61746164://	'data'
				calcWaveDataChunk(pReader);
				break;
			// Unknown chunks are skipped by their size field, rounded up to the even pad. A size past
			// the end is clamped by skip, which ends the loop.
			default:
				//	その他のチャンクは読み飛ばす
				//	'fact'
				//	'plst'
				//	'list'
				//	'labl'
				//	'note'
				//	'ltxt'
				pReader.skip((pReader.readUInt32() + 1) & ~1L);
			}
		}

		return true;
	}

	//	'fmt ' チャンク解析
	private boolean calcWaveFormatChunk(DataReader pReader) {
		//	チャンクサイズ
		// Read before getPosition, so the end counts from after the size field.
		long nChunkEnd	= pReader.readUInt32() + pReader.getPosition();

		// Only the 16 fixed PCM fields are read. A longer PCM chunk is left at its end below.
		int wFormatTag        = pReader.readUInt16();
		int wChannels         = pReader.readUInt16();
		long dwSamplesPerSec  = pReader.readUInt32();
		long dwAvgBytesPerSec = pReader.readUInt32();
		int wBlockAlign       = pReader.readUInt16();
		int wBitsPerSample    = pReader.readUInt16();

		//        データ フォーマットの解析
		if (wFormatTag != 1) {
			//	WAVE_FORMAT_PCM 以外
			pReader.skip(pReader.readUInt16());
			return false;
		}
		pReader.seekBegin(nChunkEnd);

		//        チャンネルフォーマット計算
		//          1 channel  : CHANNEL_CONFIGURATION_MONO
		//          2 channel  : CHANNEL_CONFIGURATION_STEREO
		if (wChannels == 1) {
			m_nChannelConfig	= AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else if (wChannels == 2) {
			m_nChannelConfig	= AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}

		//        サンプリングレート
		//          see : android.media.AudioTrack
		//              44.1KHz, 22.05KHz(16KHz), and 11.025KHz(8KHz)
		m_nSamplingRate	= (int)dwSamplesPerSec;

		//        リソースタイプ
		//          ENCODING_PCM_8BIT    : byte[]
		//          ENCODING_PCM_16BIT   : short[]
		if (wBitsPerSample == 8) {
			m_nEncoding	= AudioFormat.ENCODING_PCM_8BIT;
		} else if (wBitsPerSample == 16) {
			m_nEncoding	= AudioFormat.ENCODING_PCM_16BIT;
		}

		return true;
	}
	//	'data' チャンク読込
	private boolean calcWaveDataChunk(DataReader pReader) {
		// The size is read as signed. readBytes gives null when it is 0 or less. An odd size is
		// followed by a pad byte.
		m_nSize	= pReader.readInt32();
		m_pData	= pReader.readBytes(m_nSize);
		pReader.skip(m_nSize & 1);

		return true;
	}
}
