/*
 * Steps through nine instruction images, advancing one image per tap on either the next button or
 * the image itself and finishing the activity on a tap while the ninth is shown. Analytics
 * tracking starts in onCreate and stops in onDestroy.
 */
package com.ixnovex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixnovex.R;
import com.google.analytics.tracking.android.EasyTracker;

public class InstructionsActivity extends Activity 
{
	/**
	 * The 1-based number of the image currently shown; it starts at 1 and is raised before the
	 * switch runs, so the first tap shows step 2.
	 */
	private int _nextClicks = 1;
	private static final int NUMBER_OF_INSTRUCTION_IMAGES = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.instructions_layout);
		
		final ImageView instructionImage =(ImageView)findViewById(R.id.imageView_instruction_image);
		ImageView nextButton =(ImageView)findViewById(R.id.imageButton_next);
		View.OnClickListener switchImagesListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At the last image a tap ends the activity instead of advancing; for example,
				// with the counter at 9, finish() is called and the counter stays 9.
				if (_nextClicks == NUMBER_OF_INSTRUCTION_IMAGES)
                    finish();
                else
                {
                	_nextClicks++;
                }
				
				switch (_nextClicks) {
				case 1:
					instructionImage.setImageResource(R.drawable.step_1);
					break;
				case 2:
					instructionImage.setImageResource(R.drawable.step_2);
					break;
				case 3:
					instructionImage.setImageResource(R.drawable.step_3);
					break;
				case 4:
					instructionImage.setImageResource(R.drawable.step_4);
					break;
				case 5:
					instructionImage.setImageResource(R.drawable.step_5);
					break;
				case 6:
					instructionImage.setImageResource(R.drawable.step_6);
					break;
				case 7:
					instructionImage.setImageResource(R.drawable.step_7);
					break;
				case 8:
					instructionImage.setImageResource(R.drawable.step_8);
					break;
				case 9:
					instructionImage.setImageResource(R.drawable.step_9);
					break;


				default:
					break;
				}
			}
		};
		
		nextButton.setOnClickListener(switchImagesListener);
		// Both views share one listener and so one counter, so taps on either view advance the
		// same sequence.
		instructionImage.setOnClickListener(switchImagesListener);
		
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onDestroy()
	{
	  super.onDestroy();
	  EasyTracker.getInstance().activityStop(this);
	}
}
