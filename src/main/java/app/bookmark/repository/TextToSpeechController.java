package app.bookmark.repository;

import android.speech.tts.Voice;
import annotation.AnnotationColor;
import com.telnetro.readingsystem.base.ZalnoZo;
import com.telnetro.readingsystem.base.SyncMediaPlayer;
import state.SpeechState;

import java.util.List;
import java.util.Locale;

/**
 * Speech playback control. It covers start, pause, stop and release, voice and language choice,
 * and pitch and rate as doubles. getStateFlow reports the current SpeechState.
 */
public interface TextToSpeechController {
  public abstract void resumePlayback();
  
  public abstract void attachPlayer(SyncMediaPlayer player);
  
  public abstract x2.i createTimeline(ZalnoZo publication);
  
  public abstract void start();
  
  public abstract void pause();
  
  public abstract void stop();
  
  public abstract void release();
  
  public abstract void clearQueue();
  
  public abstract void setListener(AnnotationColor listener);
  
  public abstract i2.f_2<SpeechState> getStateFlow();
  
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
