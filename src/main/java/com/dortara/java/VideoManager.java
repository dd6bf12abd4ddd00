/*
 * Shows a popup video player over an Android activity that plays a URL or a byte range of a local
 * file, with SubRip-style subtitles drawn over the picture. startPlayback creates the single
 * static instance and posts work to the main thread, where buildPopup builds the widget tree and
 * setupPlayer loads subtitles and sets the data source. Preparation starts only when both the
 * MediaPlayer exists and the surface has been created, and onPrepared begins playback a second
 * later. A one-second ticker on the main looper moves the seek bar and picks the current subtitle
 * through an index that only moves forward. releasePlayer tears everything down, reports the stop
 * position through a native callback and clears the static instance so another startPlayback can
 * succeed.
 */
package com.dortara.java;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import player.subtitle.model.SubtitleEntry;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Android video player
 *
 */
public class VideoManager implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
	MediaPlayer.OnSeekCompleteListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, PopupWindow.OnDismissListener {

    /**
     * The codes double as view ids for the buttons, so onClick-related lookups and setId share one
     * numbering, and each constant caches one drawable of its own.
     */
    public enum PanelIcon {
		PanelControlIconExit(101),
		PanelControlIconPlay(102),
		PanelControlIconPause(103),
		PanelControlIconExpand(104),
		PanelControlIconNarrow(105),
		PanelControlIconSlider(106),
		PanelControlIconProgress(107);

		PanelIcon (int code) {
	    	this.code = code;
	    }

	    public final int code;

	    /**
	     * Because enum constants live as long as the class, the size passed on the first
	     * successful call fixes this drawable for every later call and every later player
	     * instance.
	     */
	    public Drawable iconDrawable;
	    /**
	     * Returns null when nothing is cached and size is zero or less; the first call goes
	     * through getInstance(), so a live instance is needed then.
	     */
	    public Drawable getDrawable(int size) {
	    	if (iconDrawable == null) {
	    		if (size > 0) {
	    			iconDrawable = getInstance().createIcon(this, size);
	    		}
	    	}
	    	return iconDrawable;
	    }

	    public int getCode () {
	    	return this.code;
	    }
    };

    /**
     * Must be set through setAppContext before startPlayback, which refuses to run while it is
     * null; buildPopup casts it to an Activity.
     */
    public static Context appContext = null;
    // live instance
    public static VideoManager instance = null;
    /**
     * Used only to label the stop event logged in releasePlayer.
     */
    public int videoId;
    // file contains subtitle and video
    public File videoFile = null;
    // sutitle file offset
    public int subtitleOffset;
    // subtitle byte size
    public int subtitleLength;
    // vidio file offset
    public int fileOffset;
    // video byte size
    public int fileLength;
    // subtitle text list
    public ArrayList<SubtitleEntry> subtitles = null;
    // subtitle text current index
    public int subtitleIndex;

    // container widget
    public PopupWindow popupWindow = null;
    // parent widget
    public RelativeLayout popupRoot = null;
    // content widget
    public RelativeLayout contentLayout = null;
    // control bars
    public RelativeLayout bottomBar = null;
	public RelativeLayout topBar = null;
    // video widget
    public SurfaceView surfaceView = null;
    // loading bar
    public ProgressBar loadingProgress = null;
    // subtitle text widget
    public TextView subtitleText = null;
    // player instance
    public MediaPlayer mediaPlayer = null;
    // seeker
    public SeekBar seekBar = null;
    public Button exitButton = null;
    public Button playButton = null;
    public Button expandButton = null;
    // subtitle process refresh routine
	public Handler handler = null;

    // widget dimensions
    public int maxWidth = 0;
    public int maxHeight = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Set in buildPopup to 7.5% of videoHeight; it sizes the bars, buttons, icons and subtitle
     * padding.
     */
    public int controlSize = 0;

    // states
    public boolean surfaceReady = false;
    /**
     * Set only by onPrepared; startPreparing and onStopTrackingTouch check it before calling into
     * the player.
     */
    public boolean prepared = false;
    public boolean playing = false;
    public boolean expanded = false;
    /**
     * Once set by onCompletion, releasePlayer reports the stop position as -1.
     */
    public boolean completed = false;
    public boolean blinking = false;

    // return parameters
    public long startTime = 0;
    /**
     * releasePlayer reports these only when both are non-zero and then zeroes them, so the report
     * happens at most once.
     */
    public long duration = 0;
    // end text display
    public String endText = "";
    /**
     * Holds the exit-button blink animator so updateBlinkAnimation can cancel it.
     */
    public ValueAnimator alphaAnimator;


    public VideoManager() {}

    // reset video layout size to fit 1278:720
    public final int[] fitVideoSize(int width, int height) {
    	// The video box keeps a 1278:720 shape, and 1278 / 720 = 1.775. For 800x600 the ratio 1.33
    	// is below 1.775, so the height becomes 800 / 1278 * 720 = 450 and the result is 800x450;
    	// for 1600x720 the width becomes 720 / 720 * 1278 = 1278. One side is shrunk, so the
    	// result fits inside the input box.
    	int ret[] = { width, height };
    	float baseWidth = width, baseHeight = height;

    	float ratio = baseWidth / baseHeight;
    	// Only an exact float match returns the input as is; a near match still recomputes one
    	// side, which gives almost the same value.
    	if (Float.compare(ratio, 1.775f) == 0) {
    		return ret;
    	}

    	if (ratio < 1.775f) {
    		ret[1] = (int)(baseWidth / 1278 * 720);
    	} else {
    		ret[0] = (int)(baseHeight / 720 * 1278);
    	}

    	return ret;
    }

    // make size transition if stand and fullscreen mode changed
    public final void animateExpand(final Boolean expand) {
    	// pause video
    	if (playing) {
    		// Playback pauses while the surface is resized; the playing flag is left as is so the
    		// end listener knows to resume.
    		mediaPlayer.pause();
    	}

    	// Start is the windowed size and end the full-screen size; narrowing swaps them, and the
    	// button shows the icon for the next action.
    	Point start = new Point(videoWidth, videoHeight);
    	Point end = new Point(maxWidth, maxHeight);

    	PanelIcon icon;
    	// toggle animation direction
    	if (expand) {
    		icon = PanelIcon.PanelControlIconNarrow;
    	} else {
    		Point t = end;
    		end = start;
    		start = t;
    		icon = PanelIcon.PanelControlIconExpand;
    	}
    	setButtonIcon(expandButton, icon);
    	// Interpolates both sides linearly; at fraction 0.5 from 800x450 to 1280x720 the point is
    	// 1040x585.
    	ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<Point>() {
    		@Override
    		public Point evaluate(float fraction, Point startValue, Point endValue) {
    			float x = startValue.x + fraction * (endValue.x - startValue.x);
    			float y = startValue.y + fraction * (endValue.y - startValue.y);
    			return new Point((int)x, (int)y);
    		}
    	}, start, end);

    	animator.setDuration(500);
    	// Each frame writes the interpolated size into the surface's layout params, which triggers
    	// a new layout.
    	animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    		public void onAnimationUpdate(ValueAnimator animation) {
    			Point p = (Point)animation.getAnimatedValue();
    			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
    			lp.width = p.x;
    			lp.height = p.y;
    			surfaceView.setLayoutParams(lp);
    		}
    	});

    	animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// resume after animation
				if (playing) {
					mediaPlayer.start();
				}

				// The animation ends after animateExpand has returned, so expanded already holds
				// the new mode here, and the surface buffer is fixed to the final size.
				if (expanded) {
					surfaceView.getHolder().setFixedSize(maxWidth, maxHeight);
				} else {
					surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
				}
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

    	animator.start();
    	// slideControls acts only when expanded is true, and expanded still holds the old mode at
    	// this point, so bars hidden in full screen slide back in when leaving it.
    	if (((RelativeLayout.LayoutParams)topBar.getLayoutParams()).topMargin < 0) {
    		slideControls();
    	}
    	this.expanded = expand;
   	}

	// prepare once both the player and the surface are ready
	public final void startPreparing() {
		// Called from setupPlayer and from surfaceCreated; whichever of the two happens second
		// finds both conditions true and starts preparing.
		if (null != mediaPlayer && surfaceReady) {
			mediaPlayer.setDisplay(surfaceView.getHolder());
			// A surface created again, after the app returns, only reattaches a prepared player.
			if (!prepared) {
				// Preparation finishes asynchronously in onPrepared, which sets prepared and
				// schedules play.
				mediaPlayer.prepareAsync();
			}
		}
	}


    /**
     * play true starts or resumes the player and shows the pause icon; false pauses and shows the
     * play icon.
     */
    public final void updatePlayState(Boolean play) {
    	PanelIcon icon;

    	// play or pause video
    	if (play) {
    		icon = PanelIcon.PanelControlIconPause;
    		// if this is first start
    		if (loadingProgress != null) {
    			contentLayout.removeView(loadingProgress);
    			loadingProgress = null;
    		}
    		if (handler == null) {
				handler = new Handler(appContext.getMainLooper());
				// The ticker reposts itself each second, so one post here is enough for the life
				// of the player.
				handler.postDelayed(progressTicker, 1000);
			}

			// Runs before playing is updated below, so its !playing test sees the state from
			// before this click.
			resetIfCompleted();
    		if (mediaPlayer != null) {
    			mediaPlayer.start();
    		}
    	} else {
    		// pause video
    		icon = PanelIcon.PanelControlIconPlay;
    		if (mediaPlayer != null) {
    			mediaPlayer.pause();
    		}
    	}

    	setButtonIcon(playButton, icon);
    	this.playing = play;
    }

    // tranform media code to icon
    public final Drawable createIcon(PanelIcon code, final float size) {
    	Shape iconShape = null;
		final float margin = size * 0.2f;

		switch (code) {
			case PanelControlIconExit:
				iconShape = new Shape() {
					@Override
					public void draw(Canvas canvas, Paint paint) {
						paint.setColor(Color.WHITE);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(size * 0.1f);

						// Two diagonals between the margins form a cross.
						canvas.drawLine(margin, margin, size - margin, size - margin, paint);
						canvas.drawLine(size - margin, margin, margin, size - margin, paint);
					}
				};
				break;

	        case PanelControlIconPlay:
				iconShape = new Shape() {
					@Override
					public void draw(Canvas canvas, Paint paint) {
						paint.setColor(Color.WHITE);
						paint.setStyle(Paint.Style.FILL);

						Path path = new Path();
						// A filled triangle with its left edge at the margin and its tip at
						// mid-height on the right margin.
						path.moveTo(margin, margin);
						path.lineTo(margin, size - margin);
						path.lineTo(size - margin, size / 2.0f);
						path.close();
						canvas.drawPath(path, paint);
					}
				};
				break;

	        case PanelControlIconPause:
				iconShape = new Shape() {
					@Override
					public void draw(Canvas canvas, Paint paint) {
						// With margin 0.2 and gap 0.5 of size, the two bars sit at 0.7 and 0.3 of
						// the width, so for size 40 they are at x 28 and x 12.
						float gap = size * 0.5f;

						paint.setColor(Color.WHITE);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(size * 0.1f);

						canvas.drawLine(margin + gap, margin, margin + gap, size - margin, paint);
						canvas.drawLine(size - margin - gap, margin, size - margin - gap, size - margin, paint);
					}
				};
				break;

	        case PanelControlIconSlider:
				iconShape = new Shape() {
					@Override
					public void draw(Canvas canvas, Paint paint) {
						paint.setColor(Color.WHITE);
						paint.setStyle(Paint.Style.FILL);
						// Centre at half the width and 0.05 of size down, radius 0.3 of size; for
						// size 40 that is centre (20, 2) and radius 12.
						canvas.drawCircle(size / 2.0f, margin / 2.0f -  0.05f * size, size / 2.0f - margin, paint);
					}
				};
				break;

	        case PanelControlIconExpand:
				iconShape = new Shape() {
					@Override
					public void draw(Canvas canvas, Paint paint) {
						// Draws two L-shaped corner marks, at the top-left and bottom-right
						// margins, each arm a quarter of size long and pointing inward.
						float gap = size * 0.25f;
						PointF start = new PointF(margin, margin);
						PointF end = new PointF(size - margin, size - margin);

						paint.setColor(Color.WHITE);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeCap(Paint.Cap.SQUARE);
						paint.setStrokeWidth(size * 0.1f);

						canvas.drawLine(start.x, start.y, start.x + gap, start.y, paint);
						canvas.drawLine(start.x, start.y, start.x, start.y + gap, paint);
						canvas.drawLine(end.x, end.y, end.x - gap, end.y, paint);
						canvas.drawLine(end.x, end.y, end.x, end.y - gap, paint);
					}
				};
				break;

	        case PanelControlIconNarrow:
				iconShape = new Shape() {
					@Override
					public void draw(Canvas canvas, Paint paint) {
						// The corner marks start a quarter of size inside the margins and their
						// arms point outward toward the corners.
						float gap = size * 0.25f;
						PointF start = new PointF(margin + gap, margin + gap);
						PointF end = new PointF(size - margin - gap, size - margin - gap);

						paint.setColor(Color.WHITE);
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeCap(Paint.Cap.SQUARE);
						paint.setStrokeWidth(size * 0.1f);

						canvas.drawLine(start.x, start.y, start.x - gap, start.y, paint);
						canvas.drawLine(start.x, start.y, start.x, start.y - gap, paint);
						canvas.drawLine(end.x, end.y, end.x + gap, end.y, paint);
						canvas.drawLine(end.x, end.y, end.x, end.y + gap, paint);
					}
				};
				break;

			// PanelControlIconProgress has no case, so it gets null here and getDrawable caches
			// nothing for it.
			default:
				break;
		}

		return iconShape == null ? null : new ShapeDrawable(iconShape);
    }

    // find current subtitle
    public final SubtitleEntry findSubtitleAt(int millis) {
    	if (subtitles == null) {
    		return null;
    	}

    	SubtitleEntry entry;
    	int count = subtitles.size();
    	// After the list has been passed, this returns at once without scanning until a seek or
    	// restart resets the index.
    	if (subtitleIndex >= count) {
    		return null;
    	}

    	for (int i = subtitleIndex; i < count; ++i) {
    		entry = subtitles.get(i);
    		// The playhead is at or before this entry, a gap between lines, so the index stops here
    		// and nothing is shown.
    		if (entry.startMillis >= millis) {
    			subtitleIndex = i;
    			return null;
    		}

    		// Both bounds are strict, so a subtitle is not shown at exactly its end time.
    		if (entry.startMillis < millis && entry.endMillis > millis) {
    			subtitleIndex = i;
    			return entry;
    		}
    	}

    	// Playback is past every entry, so the index is parked beyond the list.
    	subtitleIndex = Integer.MAX_VALUE;
    	return null;
    }

    // exit button blinking
    public final void updateBlinkAnimation() {
    	// Cancelling is skipped when no start has created alphaAnimator. Each start creates a new
    	// animator, and the reference to the old one is lost.
    	if (blinking) {
    		// blink animator
    		alphaAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
    		// Alpha runs from 0.2 to 1.0 in 500 ms and restarts forever until cancelled.
    		alphaAnimator.setDuration(500);
    		alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
    		alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
    		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    			public void onAnimationUpdate(ValueAnimator animation) {
    				float value = (Float)animation.getAnimatedValue();
    				exitButton.setAlpha(value);
    			}
    		});
    		alphaAnimator.start();
    	} else {
    		// cancel blink animation
    		if (alphaAnimator != null) {
    			alphaAnimator.cancel();
    		}
    	}
	}

    // make control panel slide after mouse-click
    public final void slideControls() {
    	// Works only in full screen and toggles: if the top margin of topBar is 0 or more both
    	// bars slide out by controlSize, otherwise they slide back to 0. For controlSize 64 the
    	// margins go from 0 to -64 over 500 ms.
    	if (expanded) {
    		int startPos = 0;
    		int endPos = 0;

    		if (((RelativeLayout.LayoutParams)topBar.getLayoutParams()).topMargin >= 0) {
    			endPos = -controlSize;
    		} else {
    			startPos = -controlSize;
    		}

    		// topBar is moved through its top margin and bottomBar through its bottom margin, each
    		// by the same range and time.
    		ValueAnimator a1 = ValueAnimator.ofInt(startPos, endPos);
        	a1.setDuration(500);
        	a1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        		public void onAnimationUpdate(ValueAnimator animation) {
        			Integer value = (Integer)animation.getAnimatedValue();
        			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)topBar.getLayoutParams();
        			l.topMargin = value;
        			topBar.setLayoutParams(l);
        		}
    		});
        	a1.start();

        	ValueAnimator a2 = ValueAnimator.ofInt(startPos, endPos);
        	a2.setDuration(500);
    		a2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    		public void onAnimationUpdate(ValueAnimator animation) {
    			Integer value = (Integer)animation.getAnimatedValue();
    				RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)bottomBar.getLayoutParams();
    				l.bottomMargin = value;
    				bottomBar.setLayoutParams(l);
    			}
    		});
        	a2.start();
		}
    }

    // display subtitle line
    public final void displaySubtitle(SubtitleEntry entry) {
    	// An entry whose text is null leaves the current subtitle state as it is.
    	if (entry != null) {
    		if (entry.text != null) {
    			// The text is relaid only when it changes or was hidden, because the ticker calls
    			// this every second.
    			if (!entry.text.equals(subtitleText.getText()) || subtitleText.getVisibility() != View.VISIBLE) {
    				subtitleText.setText(entry.text);
    				subtitleText.setVisibility(View.VISIBLE);
    				// culculate witdth after text was been set
    				float subtitleWidth = subtitleText.getPaint().measureText(entry.text);
    				// This local shadows the field: the width limit is the screen width in full
    				// screen and the video width otherwise.
    				int maxWidth = expanded ? this.maxWidth : videoWidth;

    				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)subtitleText.getLayoutParams();
    				// Text wider than the limit wraps at the limit with content height; shorter
    				// text gets a single line padded by controlSize, so 300 px of text with
    				// controlSize 64 gives a box 364 wide and 64 high.
    				if (subtitleWidth > maxWidth) {
    					lp.width = maxWidth;
    					lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    				} else {
    					lp.width = controlSize + (int)subtitleWidth;
    					lp.height = controlSize;
    				}
    				subtitleText.setLayoutParams(lp);
    			}
    		}
    	} else {
    		// hide text
    		subtitleText.setVisibility(View.INVISIBLE);
    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)subtitleText.getLayoutParams();
    		// Hiding also reapplies the bottom and horizontal alignment rules that buildPopup gave
    		// the subtitle view.
    		lp.addRule(RelativeLayout.ALIGN_BOTTOM, surfaceView.getId());
    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, surfaceView.getId());
    		subtitleText.setLayoutParams(lp);
    	}
    }

    // resart
    public final void resetIfCompleted() {
    	// onCompletion sets the bar to 100, so a full bar while not playing is read as a finished
    	// video; dragging to the end while paused and then pressing play restarts too.
    	int position = seekBar.getProgress();

    	// seek to begin position if video completed
    	if (position >= 100 && !playing) {
    		// The seek completes in onSeekComplete, which again resets the subtitle index and
    		// resumes if playing.
    		mediaPlayer.seekTo(0);
    		seekBar.setProgress(0);
    		subtitleIndex = 0;
    		displaySubtitle(null);
    		// stop blink animator
    		blinking = false;
    		updateBlinkAnimation();
    		exitButton.setAlpha(1.0f);
		}
    }

    // timer procedure
    public Runnable progressTicker = new Runnable() {
	    // Once releasePlayer nulls the player the ticker returns without reposting, which ends the
	    // loop.
	    public void run() {
	        if (mediaPlayer == null) {
	        	return;
	        }

			if (mediaPlayer.isPlaying() && 0 < mediaPlayer.getDuration()) {
		        int currentPosition = mediaPlayer.getCurrentPosition();
		        // Maps the position to 0..100; 30000 ms of a 120000 ms video gives 0.25 and a bar
		        // value of 25.
		        float progress = (float)currentPosition / mediaPlayer.getDuration();
		        seekBar.setProgress((int)(progress * 100));
		        // find subtitle for current moment
		        SubtitleEntry entry = findSubtitleAt(currentPosition);
		        displaySubtitle(entry);
			}
			// Reposts even while paused, so polling continues every second for as long as a player
			// exists.
			handler.postDelayed(this, 1000);
	    }
    };

    // process subtitle background
    public final void parseSubtitles(byte[] content) {
		// Parses only once per instance and ignores null content; bytes are decoded with the
		// platform default charset.
		if (content != null && subtitles == null) {
			String text = new String(content);
			// Timing lines are matched per line; the trailing \s* in the pattern lets a line
			// ending in \r still match.
			String[] records = text.split("\n");

			SubtitleEntry entry;
			subtitles = new ArrayList<SubtitleEntry>();
			subtitleIndex = 0;
			boolean countString = false;
			// build up a list
			for (String line : records) {
				// The start time is the first 12 characters and the end time characters 17 to 28,
				// since " --> " fills the five in between.
				if (Pattern.matches("\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d --> \\d\\d:\\d\\d:\\d\\d,\\d\\d\\d\\s*", line)) {
					entry = new SubtitleEntry();
					entry.startMillis = parseTimestamp(line.substring(0,12));
					entry.endMillis = parseTimestamp(line.substring(17,29));
					subtitles.add(entry);
					countString = true;
					continue;
				}

				// Only the first line after a timing line becomes the entry's text; counter lines
				// and any further text lines are skipped, and an entry with no following line
				// keeps null text.
				if (countString) {
					entry = subtitles.get(subtitles.size() - 1);
					entry.text = line;
					countString = false;
					continue;
				}
			}
		}
	}

    /**
     * Fetches subtitle bytes off the main thread; a null or bad URL, an unknown content length or
     * a read error is caught, logged and yields null, which parseSubtitles ignores.
     */
    public final void loadSubtitleUrl(String url) {
		new AsyncTask() {
    		protected Object doInBackground(Object... param) {
	    		String path = (String)param[0];
	    		try {
					// This local shadows the method parameter of the same name.
					final URL url = new URL(path);
					URLConnection urlConn = url.openConnection();
	                // The buffer is sized from the reported content length, and is read in full.
	                byte[] buffer = new byte[urlConn.getContentLength()];
	                try (InputStream stream = urlConn.getInputStream()) {
	                	new DataInputStream(stream).readFully(buffer);
	                }

	                // Parsed on the main thread, where the ticker reads subtitles.
	                return buffer;
	    		} catch (Exception e) {
	    			Log.e("VideoManager", "<VideoManager> processSubtitleContextByUrl fail");
	    		}

	    		return null;
	    	}

    		protected void onPostExecute(Object result) {
    			parseSubtitles((byte[])result);
    		}
    	}.execute(url);
	}

    // change time string format to milliseconds
    public final int parseTimestamp(String timestamp) {
		// Reads fixed positions of HH:MM:SS,mmm; "01:02:03,450" gives 3600000 + 120000 + 3000 +
		// 450 = 3723450.
		int hour = Integer.parseInt(timestamp.substring(0, 2));
		int minute = Integer.parseInt(timestamp.substring(3, 5));
		int second = Integer.parseInt(timestamp.substring(6, 8));
		int milli = Integer.parseInt(timestamp.substring(9, timestamp.length()));

		return hour * 3600000 + minute * 60000 + second * 1000 + milli;
	}

    /* application interface
    * starts playback on the main thread unless a player is already live
    */
    public static boolean startPlayback(final String fileUrl, final String subtitleUrl, final int videoId, final String filePath,
    		final String notice, final String reminder, final int fileOffset, final int fileLength, final int subtitleOffset, final int subtitleLength,
    		final long startTime, final long duration) {
		// A second call is refused while a player is live. The instance is set here, so a call
		// made before the post below runs is refused too.
		if (appContext == null || getInstance() != null) {
			return false;
		}

		// Returns true once the work is posted, before any player exists, even if setup later
		// fails.
		setInstance(new VideoManager());
		new Handler(appContext.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The offsets and lengths are stored before setupPlayer runs, because it reads
				// them to locate the video and subtitles in the file.
				getInstance().videoId = videoId;
				getInstance().fileOffset = fileOffset;
				getInstance().fileLength = fileLength;
				getInstance().subtitleOffset = subtitleOffset;
				getInstance().subtitleLength = subtitleLength;
				getInstance().startTime = startTime;
				getInstance().duration = duration;

				getInstance().buildPopup(notice);
			    getInstance().endText = reminder;

			    // On failure releasePlayer dismisses the popup and clears the instance, so a later
			    // startPlayback is accepted.
			    if (!getInstance().setupPlayer(fileUrl, subtitleUrl, filePath)) {
			    	getInstance().releasePlayer();
			    }
			}
		});

		return true;
	}

    // destroy everything
	public final void releasePlayer() {
    	// Reports the position in whole seconds, so 95400 ms becomes 95; it is -1 after completion
    	// and 0 when there is no player or no known duration.
    	int currentPosition = 0;

		if (mediaPlayer != null) {
			if (mediaPlayer.getDuration() > 0) {
				currentPosition = mediaPlayer.getCurrentPosition();
				currentPosition /= 1000;

				if (completed) {
					currentPosition = -1;
				}
			}

			// The player is stopped, detached from the surface and released, and the field is
			// nulled so the ticker and later calls see no player.
			mediaPlayer.stop();
			mediaPlayer.setDisplay(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// The values are zeroed before the popup is dismissed; dismissing re-enters releasePlayer
		// through onDismiss, and the zeroes keep that call from reporting again.
		if (startTime != 0 && duration != 0) {
			helper.logEventHit(String.format("video-%d: stop", videoId), String.format("seconds: %d", currentPosition));
			videoPlayExitCallback(startTime, currentPosition, duration);

			startTime = 0;
			duration = 0;
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		popupRoot = null;
		instance = null;
	}

	/**
	 * Receives the start time, stop position in seconds and duration when playback ends; its body
	 * lives in native code.
	 */
	public native void videoPlayExitCallback(long startTime, int seconds, long duration);

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void setInstance(VideoManager vm) {
		instance = vm;
	}

	public static VideoManager getInstance() {
		return instance;
	}

    /* GUI operations */
    public final void setButtonIcon(Button button, PanelIcon icon) {
    	// setBackground exists from API level 16; older devices use setBackgroundDrawable.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    		button.setBackground(icon.getDrawable(controlSize));
    	} else {
    		button.setBackgroundDrawable(icon.getDrawable(controlSize));
    	}
    }

    // build up video player widgets
    public final void buildPopup(String notice) {
        // Builds the widgets once per instance; the surface view being set marks them as built.
        if (surfaceView != null) {
        	return;
        }

        Activity activity = (Activity)appContext;
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(activity, com.lantenor.teonworld.R.style.Theme_AppCompat);
        WindowManager windowManager = activity.getWindowManager();
        View activityView = activity.getWindow().getDecorView();
        // get screen params
        DisplayMetrics screen = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(screen);
        Rect windowRect = new Rect();
        activityView.getWindowVisibleDisplayFrame(windowRect);

        // Uses the larger of the display metrics and the visible window frame for each side.
        maxWidth = Math.max(screen.widthPixels, windowRect.width());
        maxHeight = Math.max(screen.heightPixels, windowRect.height());
        // calculate videoWidth, videoHeight and others
        int sizes[] = fitVideoSize((int)(0.8f * maxWidth), (int)(0.8f * maxHeight));
        videoWidth = sizes[0];
        videoHeight = sizes[1];
        controlSize = (int)(videoHeight * 0.075f);
        final int sliderLength = (int)(videoWidth * 0.7f);

        {	// root
        	popupRoot = new RelativeLayout(themeWrapper);
        	popupRoot.setBackgroundColor(Color.TRANSPARENT);

        	// A focusable popup the size of the screen, so it takes touches and keys while shown.
        	popupWindow = new PopupWindow(popupRoot, maxWidth, maxHeight, true);
        	popupWindow.setWindowLayoutType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
            popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            popupWindow.setClippingEnabled(false);
            popupWindow.setOnDismissListener(this);
        }
        {	// content background
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        	contentLayout = new RelativeLayout(themeWrapper);
        	contentLayout.setLayoutParams(lp);
        	contentLayout.setBackgroundColor(Color.argb(204, 0, 0, 0));	// 0.8f of transparence
        	popupWindow.setContentView(contentLayout);
        	// popupRoot serves as the parent view passed to showAtLocation, while contentLayout
        	// replaces it as the content.
        	popupWindow.showAtLocation(popupRoot, Gravity.CENTER, 0, 0);
        	popupWindow.update();
        }
        {	// video surface
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            surfaceView = new SurfaceView(themeWrapper);
            surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
            // Registering the callback lets surfaceCreated call startPreparing once the surface
            // exists.
            surfaceView.getHolder().addCallback(this);
            // Id 100 lets the bars and subtitle be placed relative to the surface, and stays apart
            // from the button codes 101 to 107.
            surfaceView.setId(100);
            surfaceView.setOnClickListener(this);
            surfaceView.setBackgroundColor(Color.BLACK);
            contentLayout.addView(surfaceView, lp);
        }
        {   // loading indicator at center
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, controlSize);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            loadingProgress = new ProgressBar(themeWrapper);
            loadingProgress.setProgress(50);
            loadingProgress.setMax(100);
            contentLayout.addView(loadingProgress, lp);
        }
        {	// plate above the video
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, controlSize);
		    // This bar sits above the surface, holds the notice and exit button, and slideControls
		    // moves it through its bottom margin.
		    lp.addRule(RelativeLayout.ABOVE, surfaceView.getId());
		    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		    bottomBar = new RelativeLayout(themeWrapper);
		    bottomBar.setBackgroundColor(Color.BLACK);
		    contentLayout.addView(bottomBar, lp);
		}
		{	// control plate below the video
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, controlSize);
		    // This bar sits below the surface, holds play, seek and expand, and slideControls
		    // moves it through its top margin.
		    lp.addRule(RelativeLayout.BELOW, surfaceView.getId());
		    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, surfaceView.getId());

		    topBar = new RelativeLayout(themeWrapper);
			topBar.setBackgroundColor(Color.BLACK);
			contentLayout.addView(topBar, lp);
        }
		{   // notice text at left of the upper plate
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, controlSize);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            TextView noticeText = new TextView(themeWrapper);
            noticeText.setText(notice);
            noticeText.setTextColor(Color.WHITE);
            noticeText.setTextSize(14);
            noticeText.setGravity(Gravity.CENTER_VERTICAL);
            bottomBar.addView(noticeText, lp);
		}
		{	// exit button
			blinking = false;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(controlSize, controlSize);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			exitButton = new Button(themeWrapper);
			exitButton.setOnClickListener(this);
			exitButton.setId(PanelIcon.PanelControlIconExit.getCode());
			setButtonIcon(exitButton, PanelIcon.PanelControlIconExit);
			bottomBar.addView(exitButton, lp);
		}
		{	// start/stop button
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(controlSize, controlSize);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			playButton = new Button(themeWrapper);
			playButton.setOnClickListener(this);
			playButton.setId(PanelIcon.PanelControlIconPlay.getCode());
			setButtonIcon(playButton, PanelIcon.PanelControlIconPlay);
			topBar.addView(playButton, lp);
	    }
		{	// slidebar draggable
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sliderLength, controlSize);
            lp.addRule(RelativeLayout.BELOW, surfaceView.getId());
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Both shapes draw the same band, from half a control inside each end and between 37%
            // and 53% of the bar height; they differ only in color.
            Shape progressShape = new Shape() {
				@Override
				public void draw(Canvas canvas, Paint paint) {
					paint.setARGB(0xff, 0xa0, 0xa0, 0xa0);
					paint.setStyle(Paint.Style.FILL);

					canvas.drawRect(controlSize >> 1, controlSize * 0.37f, sliderLength - (controlSize >> 1), controlSize * 0.53f, paint);
				}
            };
            Shape indeterminateShape = new Shape() {
				@Override
				public void draw(Canvas canvas, Paint paint) {
					paint.setARGB(0xff, 0xff, 0xa0, 0xa0);
					paint.setStyle(Paint.Style.FILL);

					canvas.drawRect(controlSize >> 1, controlSize * 0.37f, sliderLength - (controlSize >> 1), controlSize * 0.53f, paint);
				}
			};
			seekBar = new SeekBar(themeWrapper);
            seekBar.setMax(100);
            seekBar.setProgress(0);
            seekBar.setThumbOffset(0);
            // Right padding of controlSize keeps the bar clear of the expand button on the right.
            seekBar.setPadding(0,0, controlSize, 0);
			// stylize
			seekBar.setThumb(PanelIcon.PanelControlIconSlider.getDrawable(controlSize));
			seekBar.setProgressDrawable(new ShapeDrawable(progressShape));
            seekBar.setIndeterminateDrawable(new ShapeDrawable(indeterminateShape));
            seekBar.setLayoutParams(new RelativeLayout.LayoutParams(sliderLength, controlSize));
            seekBar.setOnSeekBarChangeListener(this);
            topBar.addView(seekBar, lp);
		}
		{	// expand button
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(controlSize, controlSize);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            expandButton = new Button(themeWrapper);
            expandButton.setOnClickListener(this);
            expandButton.setId(PanelIcon.PanelControlIconExpand.getCode());
            setButtonIcon(expandButton, PanelIcon.PanelControlIconExpand);
            topBar.addView(expandButton, lp);
		}
		{	// subtitle over the bottom of the video
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, controlSize);
		    lp.addRule(RelativeLayout.ALIGN_BOTTOM, surfaceView.getId());
		    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, surfaceView.getId());
		    // A margin of 1.1 controlSize lifts the subtitle above the bottom edge of the video.
		    lp.bottomMargin = (int)(controlSize * 1.1f);

		    subtitleText = new TextView(themeWrapper);
	        subtitleText.setBackgroundColor(Color.argb(149, 0, 0, 0));
	        subtitleText.setTextColor(Color.WHITE);
	        subtitleText.setTextSize(20);
	        subtitleText.setGravity(Gravity.CENTER);
	        subtitleText.setVisibility(View.INVISIBLE);	// by default
	        contentLayout.addView(subtitleText, lp);
		}
	}

    /**
     * Returns false if a player already exists, if neither a URL nor an existing local file is
     * given, or if reading fails; startPlayback then releases everything.
     */
    public final boolean setupPlayer(final String fileUrl, final String subtitleUrl, final String filePath) {
    	if (mediaPlayer != null) {
    		return false;
    	}
    	// read files
    	if (filePath != null) {
			videoFile = new File(filePath);
			if (!videoFile.exists()) {
				videoFile = null;
			}
		}
    	// need either a video url or a local file
		if (fileUrl == null || fileUrl.length() == 0) {
			if (videoFile == null) {
				return false;
			}
		}
		// load subtitles
		if (videoFile != null && subtitleLength > 0) {
			byte subtitleContent[] = new byte[subtitleLength];

			try {
				RandomAccessFile access = new RandomAccessFile(videoFile, "r");
				access.seek(subtitleOffset);
				access.readFully(subtitleContent);
				access.close();
			} catch (Exception e) {
				Log.e("VideoManager", "<VideoManager> setupVideo load subtitle fail");
				return false;
			}

			parseSubtitles(subtitleContent);
		} else {
			loadSubtitleUrl(subtitleUrl);
		}
		// prepare the video
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnPreparedListener(this);

		try {
			// With a local file and a positive length the player reads only that byte range of the
			// file; otherwise it opens fileUrl.
			if (videoFile != null && fileLength > 0) {
				RandomAccessFile access = new RandomAccessFile(videoFile, "r");
				FileDescriptor f = access.getFD();

				mediaPlayer.setDataSource(f, fileOffset, fileLength);
				access.close();
			} else {
				mediaPlayer.setDataSource(fileUrl);
			}
		} catch (Exception e) {
			Log.e("VideoManager", "<VideoManager> setupVideo load video fail");
			return false;
		}

		// If the surface is not created yet this does nothing, and surfaceCreated starts
		// preparation later.
		startPreparing();
	    return true;
	}

    @Override
	public void onClick(View v) {
    	// Views are matched by identity against the fields set in buildPopup.
    	if (v == exitButton) {
    		releasePlayer();
    	} else if (v == playButton) {
    		updatePlayState(!playing);
    	} else if (v == expandButton) {
    		animateExpand(!expanded);
    	} else if (v == surfaceView) {
    		slideControls();
    	}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Leaves the player in an end state: play icon, endText centered on the video, blinking
		// exit button, and a full bar so the next play restarts through resetIfCompleted.
		playing = false;
		completed = true;

		// show notation at center of screen
		setButtonIcon(playButton, PanelIcon.PanelControlIconPlay);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)subtitleText.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, surfaceView.getId());
		subtitleText.setText(endText);
		subtitleText.setVisibility(View.VISIBLE);
		subtitleText.setLayoutParams(lp);
		// start blink animator hint exit
		blinking = true;
		updateBlinkAnimation();
		// update slider
		seekBar.setProgress(100);
	}

	//callback
	@Override
	public void onDismiss() {
		// popupWindow is cleared first so the releasePlayer call below does not dismiss the window
		// again.
		popupWindow = null;
		releasePlayer();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// The black background set in buildPopup is removed so the video frames show through.
		surfaceView.setBackgroundColor(Color.TRANSPARENT);

		new Handler(appContext.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Playing after a one-second delay removes the loading indicator and starts the
				// ticker on first use.
				updatePlayState(true);
			}
		}, 1000);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// playing stays true during a drag, so playback resumes here after the seek lands.
		if (playing) {
			mediaPlayer.start();
		}
		// findSubtitleAt only moves forward, so the index restarts at 0 and the next tick rescans
		// from the first entry.
		subtitleIndex = 0;
		displaySubtitle(null);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The player is paused while dragging, but playing is left true so onSeekComplete can
		// resume.
		if (playing) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Before preparation there is nothing to seek in, so the drag is undone.
		if (!prepared) {
			seekBar.setProgress(0);
			return;
		}

		int duration = mediaPlayer.getDuration();
		if (duration > 0) {
			// The bar value is a percentage of the duration; 40 of a 200000 ms video seeks to
			// 80000 ms.
			int position = (int)(seekBar.getProgress() / 100.0f * duration);
			// hide text for new position
			subtitleText.setVisibility(View.INVISIBLE);
			// change position and start
			mediaPlayer.seekTo(position);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Marks the surface as usable and starts preparation if the player already exists.
		surfaceReady = true;
		startPreparing();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
