/*
 * Declares speech playback for a publication, with volume and rate settings and a stream of
 * PlaybackState. Most methods are plain synchronous calls; only player creation and state
 * reporting go through RxJava types.
 */
package app.bookmark.repository;

import android.speech.tts.Voice;
import app.annotations.model.AnnotationColor;
import app.reader.state.PlaybackState;
import com.telnetro.readingsystem.base.ZalnoZo;
import com.telnetro.readingsystem.base.SyncMediaPlayer;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.Locale;

/**
 * Speech playback control. It covers play/pause, segment skips and release, voice and language
 * choice, and volume ("pitch") and rate as doubles. getStateFlow reports the current PlaybackState.
 */
public interface TextToSpeechController {
  public abstract void resumePlayback();
  
  public abstract void attachPlayer(SyncMediaPlayer player);
  
  /**
   * The player is built asynchronously as a Single, while attachPlayer takes a ready
   * SyncMediaPlayer, so a caller can pass it the player this Single emits.
   */
  public abstract Single<SyncMediaPlayer> createSyncMediaPlayer(ZalnoZo publication);
  
  public abstract void nextSegment();
  
  public abstract void pause();
  
  public abstract void previousSegment();
  
  public abstract void release();
  
  public abstract void clearQueue();
  
  public abstract void setListener(AnnotationColor listener);
  
  /**
   * A Flowable, so subscribers keep receiving state changes, unlike the other getters, which
   * return one current value.
   */
  public abstract Flowable<PlaybackState> getStateFlow();
  
  public abstract List<Voice> getVoices();
  
  public abstract List<Locale> getLanguages();
  
  public abstract double getPitch();
  
  public abstract void setPitch(double pitch);
  
  public abstract double getRate();
  
  public abstract void setRate(double rate);
  
  public abstract boolean isEnabled();
  
  public abstract void setVoice(String voiceId);
  
  public abstract boolean isSpeaking();
  
  public abstract void setAutoPlay(boolean autoPlay);
}
