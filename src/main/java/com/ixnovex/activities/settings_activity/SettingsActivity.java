package com.ixnovex.activities.settings_activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;

import com.ixnovex.R;
import com.ixnovex.analytics.Tracker2;
import com.ixnovex.billing.BillingActivity;
import com.ixnovex.billing.BillingDatabase;
import com.ixnovex.commercials.CommercialsManagerFactory;
import com.ixnovex.commercials.ICommercialManager;
import com.ixnovex.commercials.ICommercialResponse;
import com.ixnovex.utils.App;
import com.ixnovex.utils.BitmapDownsamplingUtil;
import com.ixnovex.utils.BitmapUtils;
import com.ixnovex.utils.ScareRepository;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SettingsActivity extends Activity
{
	/**
	 * Request codes must stay distinct; onActivityResult dispatches on them.
	 */
	private static final int CAMERA_PIC_REQUEST = 0;

	/**
	 * Size of the scare image preview
	 */
	private static final int IMAGE_WIDTH = 165;
	/**
	 * Preview size in pixels, used both for the saved image and for the default.
	 */
	private static final int IMAGE_HEIGHT = 160;


	private static final int RECORD_SOUND = 2;
	private static final int SELECT_SOUND = 3;
	private static final int SELECT_PICTURE = 1;
	private MediaPlayer _mediaPlayer;
	private MediaController _mediaController;
	private Uri _recordedSoundUri;
	private FileSystemManager _fileSystemManager;

	BillingDatabase _billingDatabase;
	ScareRepository _repository;
	private boolean _isAllEnabled = false;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this._fileSystemManager = new FileSystemManager(this);

		setContentView(R.layout.settings_activity);

		// Must exist before setAndStartCommercials, which reads the purchase state.
		this._billingDatabase = new BillingDatabase(this);
		this._repository = new ScareRepository(this); 

		//commercials
		ViewGroup adViewContainerLayout = (ViewGroup) findViewById(R.id.mainActivity_adViewContainerLayout);
		LinearLayout activityLayout = (LinearLayout) findViewById(R.id.settings_view);
		//commercials - setup and start commercials
		setAndStartCommercials(adViewContainerLayout, activityLayout);

		/*
		 * Settings Checkbox: proximity
		 */
		final CheckBox scareUsingProximitySensor = (CheckBox) findViewById(R.id.checkBox_scare_using_proximity_sensor);
		boolean proximitySensorEnabled = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
		// Without a proximity sensor the box is disabled but still shows the saved value.
		if (!proximitySensorEnabled)
		{
			scareUsingProximitySensor.setEnabled(false);
			scareUsingProximitySensor.setClickable(false);
		}
		scareUsingProximitySensor.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads the purchase directly instead of the cached flag, so the setting is saved
				// only while "customize_all" is purchased.
				if (_billingDatabase.isInAppProductPurchased("customize_all"))
				{
					boolean isChecked = scareUsingProximitySensor.isChecked();
					_repository.saveShouldUseProximity(isChecked);
					//tracking
					Tracker2 tracker = App.global().getTracker();
					if (isChecked)
						tracker.trackUserAction(Tracker2.CODE_SETTINGS_SET_SCARE_USING_PROXIMITY, Tracker2.UserAction.BUTTON_PRESS);
					else
						tracker.trackUserAction(Tracker2.CODE_SETTINGS_UNSET_SCARE_USING_PROXIMITY, Tracker2.UserAction.BUTTON_PRESS);
				}
				else
				{
					// Undoes the tick the click just made, so the box never shows a setting that
					// was not saved.
					scareUsingProximitySensor.setChecked(false);
					startActivity(new Intent(SettingsActivity.this, BillingActivity.class));
				}
			}
		});

		// The saved value is applied after the listener is attached; setChecked does not fire the
		// click listener, so restoring it saves and tracks nothing.
		boolean shouldUseProximity = this._repository.getShouldUseProximity();
		scareUsingProximitySensor.setChecked(shouldUseProximity);


		/*
		 * Settings Button: upload image
		 */
		ImageView scaryImageView = (ImageView)findViewById(R.id.imageView_picture_uploaded);
		// Placeholder shown until the background load below sets the real image.
		scaryImageView.setImageResource(R.drawable.loading);

		Button loadImage = (Button)findViewById(R.id.button_upload_image);

		loadImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!_isAllEnabled)				
				{
					startActivity(new Intent(SettingsActivity.this, BillingActivity.class));
				}
				else
				{
					//when there is an alert, the media with the music might play
					if (_mediaPlayer != null && _mediaPlayer.isPlaying()) 
						_mediaPlayer.pause();

					//open the options dialog for choosing where to upload the image from
					//open a dialog with options
					String[] stringsToDisplay = {getResources().getString(R.string.settings_activity_camera), getResources().getString(R.string.settings_activity_gallery)};
					PackageManager pm = getPackageManager();
					final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					final Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					galleryIntent.setType("image/*");
					// Null when no installed app answers the intent; that option then has no icon
					// and does nothing.
					final ComponentName cameraApp = cameraIntent.resolveActivity(pm);
					final ComponentName galleryApp = galleryIntent.resolveActivity(pm);
					Drawable cameraIcon = null;
					Drawable galleryIcon = null;
					try
					{
						// If the camera lookup throws, the gallery icon is not fetched either, and
						// both missing icons stay null.
						if (cameraApp != null)
							cameraIcon = pm.getApplicationIcon(cameraApp.getPackageName());
						if (galleryApp != null)
							galleryIcon = pm.getApplicationIcon(galleryApp.getPackageName()); 
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
					// Icon order must match stringsToDisplay; the item listener treats position 0
					// as camera and 1 as gallery.
					Drawable[] drawablesToDisplay = {cameraIcon, galleryIcon};

					ChooseOptionDialog chooseOptionDialog = new ChooseOptionDialog(SettingsActivity.this, stringsToDisplay, drawablesToDisplay, getResources().getString(R.string.settings_activity_select_image_from));
					DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int position)
						{
							// Positions follow the order of stringsToDisplay; any other position, or
							// one without an app, just dismisses the dialog.
							if (position == 0 && cameraApp != null)
							{
								Tracker2 tracker = App.global().getTracker();
								tracker.trackUserAction(Tracker2.CODE_SETTINGS_UPLOAD_IMAGE_FROM_CAMERA, Tracker2.UserAction.BUTTON_PRESS);
								startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
							}
							else if (position == 1 && galleryApp != null)
							{
								Tracker2 tracker = App.global().getTracker();
								tracker.trackUserAction(Tracker2.CODE_SETTINGS_UPLOAD_IMAGE_FROM_GALLERY, Tracker2.UserAction.BUTTON_PRESS);
								startActivityForResult(galleryIntent, SELECT_PICTURE);
							}
							dialog.dismiss();
						}
					};
					chooseOptionDialog.setOnItemClickListener(onItemClickListener);
				}
			}
		});

		Button loadAudio = (Button)findViewById(R.id.button_upload_sound);

		loadAudio.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!_isAllEnabled)
				{
					startActivity(new Intent(SettingsActivity.this, BillingActivity.class));
				}
				else
				{
					if (_mediaPlayer != null && _mediaPlayer.isPlaying())
						_mediaPlayer.pause();

					//open a dialog with options
					String[] stringsToDisplay = {getResources().getString(R.string.settings_activity_sound_recorder), getResources().getString(R.string.settings_activity_audio_gallery)};
					PackageManager pm = getPackageManager();
					final Intent recorderIntent = new Intent(SettingsActivity.this, SoundRecorderActivity.class);
					final Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
					// Null when no installed app picks audio; that option then does nothing.
					final ComponentName galleryApp = galleryIntent.resolveActivity(pm);
					Drawable recorderIcon = null;
					Drawable galleryIcon = null;
					try
					{
						// The recorder icon comes from this app's resources; only the gallery
						// lookup can throw NameNotFoundException.
						recorderIcon = getResources().getDrawable(R.drawable.record);
						if (galleryApp != null)
							galleryIcon = pm.getApplicationIcon(galleryApp.getPackageName()); 
					}
					catch (PackageManager.NameNotFoundException e)
					{
						e.printStackTrace();
					}
					Drawable[] drawablesToDisplay = {recorderIcon, galleryIcon};

					ChooseOptionDialog chooseOptionDialog = new ChooseOptionDialog(SettingsActivity.this, stringsToDisplay, drawablesToDisplay, getResources().getString(R.string.settings_activity_select_image_from));
					DialogInterface.OnClickListener onItemClickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int position)
						{
							// Position 0 is the in-app recorder, 1 the audio gallery, matching
							// stringsToDisplay.
							if (position == 0)
							{
								Tracker2 tracker = App.global().getTracker();
								tracker.trackUserAction(Tracker2.CODE_SETTINGS_UPLOAD_AUDIO_FROM_RECORDER, Tracker2.UserAction.BUTTON_PRESS);
								startActivityForResult(recorderIntent, RECORD_SOUND);
							}
							else if (position == 1 && galleryApp != null)
							{
								Tracker2 tracker = App.global().getTracker();
								tracker.trackUserAction(Tracker2.CODE_SETTINGS_UPLOAD_AUDIO_FROM_GALLERY, Tracker2.UserAction.BUTTON_PRESS);
								startActivityForResult(galleryIntent, SELECT_SOUND);
							}
							dialog.dismiss();
						}
					};
					chooseOptionDialog.setOnItemClickListener(onItemClickListener);
				}				
			}
		});

		/*
		 * Settings Button: play sound
		 */
		Button loadAudioNow = (Button)findViewById(R.id.button_play_sound);

		loadAudioNow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The first press builds and prepares the player, which also shows the controller;
				// later presses only show the controller again. Until a player was prepared there
				// is no controller, so a press tries again.
				if (_mediaController == null)
					setMedia();
				else
					_mediaController.show(0);

				//tracking
				Tracker2 tracker = App.global().getTracker();
				tracker.trackUserAction(Tracker2.CODE_SETTINGS_PLAY_SCARE_SOUND, Tracker2.UserAction.BUTTON_PRESS);
			}
		});

		/*
		 * load the already saved scare image, or the default one
		 */
		AsyncTask<Void, Void, Bitmap> loadBitmapTask = new AsyncTask<Void, Void, Bitmap>() 
		{
			@Override
			protected Bitmap doInBackground(Void... params)
			{
				// Decoded off the main thread at preview size.
				return _fileSystemManager.getScareBitmapUploaded(IMAGE_WIDTH, IMAGE_HEIGHT);
			}

			@Override
			protected void onPostExecute(Bitmap scareBitmapUploadedByUser)
			{
				// With no saved image, the bundled default is decoded at the same preview size.
				if (scareBitmapUploadedByUser != null)
				{
					ImageView scaryImageView = (ImageView)findViewById(R.id.imageView_picture_uploaded);
					scaryImageView.setImageBitmap(scareBitmapUploadedByUser);
				}
				else
				{
					ImageView scaryImageView = (ImageView)findViewById(R.id.imageView_picture_uploaded);
					Bitmap defaultBitmap = BitmapDownsamplingUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.scary_image, IMAGE_WIDTH, IMAGE_HEIGHT);
					scaryImageView.setImageBitmap(defaultBitmap);
				}
			}
		};
		loadBitmapTask.execute();

		// Paired with activityStop in onDestroy.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Refreshed on every resume so a purchase made in BillingActivity unlocks the upload
		// buttons on return.
		this._isAllEnabled = this._billingDatabase.isInAppProductPurchased("customize_all");

		//_____tracking - Settings entered
		Tracker2 tracker = App.global().getTracker();
		tracker.trackView(Tracker2.CODE_SETTINGS_ACTIVITY_ENTERED);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//regard only result code OK - it means that whatever done successfully
		if (resultCode == Activity.RESULT_OK)
		{
			ImageView scaryImageView = (ImageView)findViewById(R.id.imageView_picture_uploaded);
			switch (requestCode)
			{
			//gallery
			case SELECT_PICTURE:
				if (null != data)
				{
					// Get the Uri of the selected file 
					Uri selectedImage = data.getData();
					// The DATA column yields a file path, which the bitmap decoder below needs
					// instead of the URI.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

					try
					{
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						final String filePath = cursor.getString(columnIndex);

						/*
						 * save the bitmap on the disk in a new way
						 * first I'm gonna get the screen size and then create two bitmaps
						 * one the size of the screen size cause it looks nice
						 * and another bitmap for the alert dialog
						 */
						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int screenWidth = displaymetrics.widthPixels;
						int screenHeight = displaymetrics.heightPixels;
						// Decoded twice from the same path: the screen-sized bitmap is the one
						// saved, the small one is only the preview.
						final Bitmap scaryImageUploaded = BitmapUtils.getSizedBitmapFromPath(filePath, screenWidth, screenHeight);
						// Without a file path, or with a file that doesn't decode, there is no image.
						if (scaryImageUploaded == null)
							throw new IOException("no image at " + filePath);
						BitmapUtils.DEBUG_printBitmapSizes(scaryImageUploaded);

						final Bitmap scaryImageUploadedSized = BitmapUtils.getSizedBitmapFromPath(filePath, IMAGE_WIDTH, IMAGE_HEIGHT);
						BitmapUtils.DEBUG_printBitmapSizes(scaryImageUploadedSized);
						scaryImageView.setImageBitmap(scaryImageUploadedSized);

						// Writing to disk runs in the background; the toast appears once the save
						// has finished.
						AsyncTask<Void, Void, Void> saveBitmapTask = new AsyncTask<Void, Void, Void>() 
						{
							@Override
							protected Void doInBackground(Void... params)
							{
								_fileSystemManager.saveScareBitmap(scaryImageUploaded);

								return null;
							}

							@Override
							protected void onPostExecute(Void result)
							{
								Toast.makeText(SettingsActivity.this, R.string.scare_image_uploaded, Toast.LENGTH_LONG).show();
							}
						};
						saveBitmapTask.execute();

					}
					catch (Exception e)
					{
						Log.e("Text","Alex: Exception: SettingsActivity: onActivityResult",e);
						Toast.makeText(this, R.string.scare_image_not_uploaded, Toast.LENGTH_LONG).show();
					}
					finally
					{
						if (cursor != null)
							cursor.close();
					}
				}
				break;

				//camera
			case CAMERA_PIC_REQUEST:
				// Without an output URI the camera app returns only a small bitmap in the "data"
				// extra, so that thumbnail is what gets previewed and saved.
				AsyncTask<Bitmap, Void, Void> saveBitmapTask = new AsyncTask<Bitmap, Void, Void>() 
				{
					@Override
					protected Void doInBackground(Bitmap... bitmaps)
					{
						Bitmap scarryImageChosen = bitmaps[0];
						if (scarryImageChosen != null)
							_fileSystemManager.saveScareBitmap(scarryImageChosen);

						return null;
					}

					@Override
					protected void onPostExecute(Void result)
					{
						Toast.makeText(SettingsActivity.this, R.string.scare_image_uploaded, Toast.LENGTH_LONG).show();
					}
				};
				Bitmap scarryImageChosen = (Bitmap) data.getExtras().get("data");
				BitmapUtils.DEBUG_printBitmapSizes(scarryImageChosen);

				//rotate the picture if rotating is needed
				if (scarryImageChosen.getWidth() < scarryImageChosen.getHeight())
				{
					Bitmap rotatedScarryImageChosen = BitmapUtils.rotate(scarryImageChosen, 270);
					BitmapUtils.DEBUG_printBitmapSizes(rotatedScarryImageChosen);
					scaryImageView.setImageBitmap(rotatedScarryImageChosen);
					saveBitmapTask.execute(rotatedScarryImageChosen);

					//the original bitmap is no longer needed
					scarryImageChosen.recycle();
				}
				else
				{
					scaryImageView.setImageBitmap(scarryImageChosen);
					saveBitmapTask.execute(scarryImageChosen);
				}
				break;

				//record sound
			case RECORD_SOUND:
				// Clearing the URI makes setMedia play the stored scare audio file instead of a
				// sound picked earlier, with the default sound if that fails.
				_recordedSoundUri = null;
				setMedia();
				break;

				//select sound
			case SELECT_SOUND:
				if (null != data)
				{
					// The picked sound is played from its URI and also stored as the scare sound.
					_recordedSoundUri = data.getData();
					if (_recordedSoundUri != null)
					{
						setMedia();

						_fileSystemManager.saveScareMedia(_recordedSoundUri);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Shows the controller again only once a player exists; returns false so the touch is not
		// consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN && _mediaController != null && _mediaPlayer != null) 
		{
			_mediaController.show(0);
		}

		return false;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (_mediaPlayer != null && _mediaPlayer.isPlaying())
			_mediaPlayer.pause();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (_mediaPlayer != null && _mediaPlayer.isPlaying()) 
			_mediaPlayer.pause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (_mediaPlayer != null)
			_mediaPlayer.release();
		EasyTracker.getInstance().activityStop(this);
	}

	private void setMedia()
	{
		// The player of an earlier call is released before a new one replaces it.
		if (_mediaPlayer != null)
			_mediaPlayer.release();
		try
		{
			//in this case, user did not recorded something, in that case
			//first I'll tried to set the user's audio
			//if that not work then set the default audio
			if (_recordedSoundUri == null)
			{
				//try setting the user uploaded audio
				boolean isSetSuccessfully = setMediaFromUploadedAudio();

				//if failed, because of some reason, set the default audio
				if (! isSetSuccessfully)
					setMediaFromDefaultAudio();
			}
			else if (! setMediaFromURI())
				setMediaFromDefaultAudio();

			//prepare the player
			_mediaPlayer.prepare();

			// initialize the media controller
			_mediaController = new MediaController(this);
			// Every control delegates to the current _mediaPlayer field; pausing and seeking both
			// ways are always allowed.
			MediaController.MediaPlayerControl mediaPlayerControl = new MediaController.MediaPlayerControl()
			{
				@Override
				public void start()
				{
					_mediaPlayer.start();
				}

				@Override
				public void pause()
				{
					_mediaPlayer.pause();
				}

				@Override
				public int getDuration()
				{
					return _mediaPlayer.getDuration();
				}

				@Override
				public int getCurrentPosition()
				{
					return _mediaPlayer.getCurrentPosition();
				}

				@Override
				public void seekTo(int pos)
				{
					_mediaPlayer.seekTo(pos);
				}

				@Override
				public boolean isPlaying()
				{
					return _mediaPlayer.isPlaying();
				}

				@Override
				public int getBufferPercentage()
				{
					// No buffering progress is reported.
					return 0;
				}

				@Override
				public boolean canPause()
				{
					return true;
				}

				@Override
				public boolean canSeekBackward()
				{
					return true;
				}

				@Override
				public boolean canSeekForward()
				{
					return true;
				}

				@Override
				public int getAudioSessionId()
				{
					return _mediaPlayer.getAudioSessionId();
				}
			};
			_mediaController.setMediaPlayer(mediaPlayerControl);
			_mediaController.setAnchorView(findViewById(R.id.settings_view));
			_mediaController.setEnabled(true);
			//show the mediaController until hidden
			_mediaController.show(0);	
		}
		catch (Exception e)
		{
			Log.e("Text","Alex: RecordingTestProjectActivity: onActivityResult",e);
			e.printStackTrace();
		}
	}

	private boolean setMediaFromURI()
	{
		boolean success = true;
		try
		{
			// MediaPlayer.create returns an already prepared player, or null when the Uri can't
			// be played; reset puts it back in the idle state, the only state where
			// setDataSource is allowed.
			_mediaPlayer = MediaPlayer.create(this, _recordedSoundUri);
			_mediaPlayer.reset();
			_mediaPlayer.setDataSource(this, _recordedSoundUri);
		}
		catch (Exception e)
		{
			success = false;
		}
		return success;
	}

	private boolean setMediaFromUploadedAudio()
	{
		boolean success = true;
		try
		{
			_mediaPlayer = new MediaPlayer();
			File audioScareFile = _fileSystemManager.getAudioScareFile();
			// The player keeps its own reference to the file descriptor, so the stream can be
			// closed once setDataSource has returned.
			FileInputStream audioScareInputStream = new FileInputStream(audioScareFile);

			_mediaPlayer.reset();
			_mediaPlayer.setDataSource(audioScareInputStream.getFD());

			//close the input stream
			audioScareInputStream.close();
		}
		catch (Exception e)
		{
			// Any failure, including a missing stored file, returns false so setMedia falls back
			// to the bundled default sound.
			success = false;
		}
		return success;
	}

	private void setMediaFromDefaultAudio()
	{
		// The player that failed to take the other sound is released first.
		if (_mediaPlayer != null)
			_mediaPlayer.release();
		_mediaPlayer = MediaPlayer.create(this, R.raw.scream);
		_mediaPlayer.reset();
		try
		{
			// Builds an android.resource URI from the package name and the raw resource id.
			Uri uri=Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.scream);//set path for the raw resource file name
			_mediaPlayer.setDataSource(this, uri);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * setAndStartCommercials
	 * 
	 * sets and starts commercials WITHOUT ANIMATIONS
	 * 
	 */
	private void setAndStartCommercials(ViewGroup adViewContainerLayout, ViewGroup activityLayout)
	{
		//commercials
		boolean isAllEnabled = this._billingDatabase.isInAppProductPurchased("customize_all");
		_isAllEnabled = isAllEnabled;

		CommercialsManagerFactory.CommercialModeType commercialModeType = CommercialsManagerFactory.CommercialModeType.GoogleAdMod;
		ICommercialManager commercialManager = CommercialsManagerFactory.getInstance(commercialModeType, this, adViewContainerLayout, activityLayout);
		ICommercialResponse commercialResponse = new ICommercialResponse()
		{
			@Override
			public void onCommercialHeightMeasured(int commercialHeight)
			{
			}

			@Override
			public void onAnimationStarts()
			{
			}

			@Override
			public void onAnimationEnds()
			{
			}

			@Override
			public void onCommercialResponse(boolean isSucccessful)
			{
			}
		};
		commercialManager.setCommercialResponse(commercialResponse);
		//if "all in" is NOT enabled just the integrate commercial = those commercial that are shown
		if (! isAllEnabled)
		{
			commercialManager.integrateCommercial();
			// Ads are added without animation, so the empty callbacks above need no handling.
			commercialManager.setAnimationEnabled(false);
		}
		//if it's ENABLED then do nothing, don't integrate the commercial in the application at all
	}
}
