/*
 * Use order is: constructor, setOutputFile, prepare, start, stop, release. prepare writes a
 * 44-byte header whose sizes are zero. The reading thread appends raw PCM bytes and counts them in
 * _payloadSize, and stop ends the loop, joins the thread, then patches both sizes. _isRecording is
 * volatile because both threads use it; _payloadSize is written only by the reading thread and
 * read after join, which makes its final value visible.
 */
package com.ixnovex.activities.settings_activity;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.ixnovex.utils.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records uncompressed PCM sound from AudioRecord into a WAV file. The samples are read on a
 * thread of their own; the sizes in the WAV header are written when the recording stops.
 */
public class RehearsalAudioRecorder
{
	/**
	 * "RIFF", size, "WAVE", "fmt ", fmt size, a 16-byte fmt body, "data" and the data size:
	 * 4+4+4+4+4+16+4+4 = 44 bytes.
	 */
	private static final int WAV_HEADER_SIZE = 44;

	private final AudioRecord _audioRecord;
	private final int _bufferSize;
	private final short _channels;
	private final int _sampleRate;
	private final short _bitsPerSample;
	private String _filePath;
	private RandomAccessFile _file;
	private Thread _readingThread;
	private volatile boolean _isRecording = false;
	private int _payloadSize;

	/**
	 * Only uncompressed recording exists, the one its caller asks for; the flag keeps the
	 * caller's form.
	 */
	public RehearsalAudioRecorder(boolean uncompressed, int audioSource, int sampleRate, int channelConfig, int audioFormat)
	{
		_sampleRate = sampleRate;
		// Any format other than 8-bit PCM is counted as 16 bits in the header.
		_bitsPerSample = (short) (audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
		// Whole frames only: a multiple of 4 bytes fits every 8- and 16-bit mono or stereo frame.
		_bufferSize = (Math.max(AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat), 4096) + 3) / 4 * 4;
		// Worked numbers for _bufferSize: a minimum of 5002 gives (5002+3)/4*4 = 5004, and any
		// minimum under 4096 becomes 4096.
		_audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, _bufferSize);
		// Taken from the AudioRecord itself, so the header states the channel count that is
		// actually recorded.
		_channels = (short) _audioRecord.getChannelCount();
	}

	public void setOutputFile(String filePath)
	{
		_filePath = filePath;
	}

	/**
	 * Creates the output file with a header whose sizes are still zero.
	 */
	public void prepare() throws IOException
	{
		// Checked before the file is touched, so a failed microphone leaves no half-written file.
		if (_audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
			throw new IOException("the microphone could not be opened");
		_file = new RandomAccessFile(_filePath, "rw");
		// Truncates any older, longer file, so no stale bytes remain after the new data.
		_file.setLength(0);
		_file.writeBytes("RIFF");
		_file.writeInt(0);
		_file.writeBytes("WAVE");
		_file.writeBytes("fmt ");
		// RandomAccessFile writes numbers big-endian and WAV fields are little-endian, hence
		// reverseBytes; 16 is the fmt size and 1 means PCM.
		_file.writeInt(Integer.reverseBytes(16));
		_file.writeShort(Short.reverseBytes((short) 1));
		_file.writeShort(Short.reverseBytes(_channels));
		_file.writeInt(Integer.reverseBytes(_sampleRate));
		// Byte rate, for example 44100 Hz × 1 channel × 16 bits / 8 = 88200 bytes per second;
		// block align on the next line is 2.
		_file.writeInt(Integer.reverseBytes(_sampleRate * _channels * _bitsPerSample / 8));
		_file.writeShort(Short.reverseBytes((short) (_channels * _bitsPerSample / 8)));
		_file.writeShort(Short.reverseBytes(_bitsPerSample));
		_file.writeBytes("data");
		_file.writeInt(0);
		_payloadSize = 0;
	}

	public void start()
	{
		_audioRecord.startRecording();
		_isRecording = true;
		_readingThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				byte[] buffer = new byte[_bufferSize];
				try
				{
					while (_isRecording)
					{
						// read returns a negative error code on failure; such reads are skipped
						// and the loop goes on.
						int length = _audioRecord.read(buffer, 0, buffer.length);
						if (length > 0)
						{
							_file.write(buffer, 0, length);
							_payloadSize += length;
						}
					}
				}
				catch (IOException e)
				{
					// A write error ends the loop; stop still patches the header with the bytes
					// counted so far.
					_isRecording = false;
				}
			}
		});
		_readingThread.start();
	}

	/**
	 * Waits for the reading thread, then writes the sizes into the header and closes the file.
	 */
	public void stop()
	{
		// Returns at once when start was never called or stop already ran.
		if (_readingThread == null)
			return;
		_isRecording = false;
		try
		{
			// Joined before seeking, so the thread no longer writes to _file and _payloadSize is
			// final.
			_readingThread.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		_readingThread = null;
		_audioRecord.stop();
		try
		{
			_file.seek(4);
			// The RIFF size counts everything after its own field, e.g. 88200 bytes of payload
			// give 36 + 88200 = 88236; the data size sits at offset 40.
			_file.writeInt(Integer.reverseBytes(WAV_HEADER_SIZE - 8 + _payloadSize));
			_file.seek(WAV_HEADER_SIZE - 4);
			_file.writeInt(Integer.reverseBytes(_payloadSize));
			_file.close();
		}
		catch (IOException e)
		{
			Logger.log(Logger.LogLevel.DEBUG, "could not finish the WAV file: " + e);
		}
		_file = null;
	}

	/**
	 * A recording still running is stopped first, so its file stays a valid WAV.
	 */
	public void release()
	{
		// Calling stop first patches the header before the AudioRecord is released.
		stop();
		_audioRecord.release();
	}
}
