package com.lz.localgamezcxl.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One shared Chinese text-to-speech engine for the app.
 * <p>
 * speakText starts the engine the first time (and again after shutdown); requests made while it
 * is starting wait and are spoken once it is ready. Every request flushes what was being spoken.
 * The listener hears LoadSuccess when its text starts, speakFinish when it has been spoken to the
 * end, LoadError when the engine cannot start or the text cannot be spoken. A text that is
 * interrupted (a newer request, stopSpeak, shutdown) reports nothing more. Callbacks are delivered
 * on the main thread.
 */
public class TextToSpeechManager {

    private static final String TAG = "TextToSpeechManager";

    public interface IOnSpeechListener {
        void LoadSuccess();

        void LoadError(String errorMsg);

        void speakFinish();
    }

    private static volatile TextToSpeechManager sInstance;

    public static TextToSpeechManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TextToSpeechManager.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new TextToSpeechManager(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    private static class Request {
        final String text;
        final IOnSpeechListener listener;

        Request(String text, IOnSpeechListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TextToSpeech mTts;
    /** True once the current engine has started and accepted Chinese. */
    private boolean mReady;
    /** Changes with every new engine and on shutdown, so late init results of an old engine are ignored. */
    private int mGeneration;
    private long mUtteranceCounter;
    /** Requests made while the engine is starting. */
    private final List<Request> mPending = new ArrayList<>();
    /** Listeners of the utterances handed to the engine and not yet finished. */
    private final Map<String, Utterance> mUtterances = new HashMap<>();

    private static final int CB_START = 0;
    private static final int CB_DONE = 1;
    private static final int CB_ERROR = 2;

    /** An utterance with a listener; cancelled once it was interrupted or has reported its end. */
    private static class Utterance {
        final IOnSpeechListener listener;
        boolean cancelled;

        Utterance(IOnSpeechListener listener) {
            this.listener = listener;
        }
    }

    private TextToSpeechManager(Context context) {
        mContext = context;
    }

    /** Speaks text, flushing whatever is being spoken. listener may be null. */
    public void speakText(String text, IOnSpeechListener listener) {
        if (text == null) {
            text = "";
        }
        synchronized (this) {
            if (mTts == null) {
                mPending.add(new Request(text, listener));
                startEngine();
                return;
            }
            if (!mReady) {
                mPending.add(new Request(text, listener));
                return;
            }
        }
        speakNow(text, listener, TextToSpeech.QUEUE_FLUSH);
    }

    /** Stops speaking and drops the requests still waiting for the engine. */
    public void stopSpeak() {
        synchronized (this) {
            mPending.clear();
            cancelAllUtterances();
            if (mTts != null && mReady) {
                mTts.stop();
            }
        }
    }

    /** Stops and releases the engine; the next speakText starts a new one. */
    public void shutdown() {
        synchronized (this) {
            mGeneration++;
            mPending.clear();
            cancelAllUtterances();
            if (mTts != null) {
                TextToSpeech tts = mTts;
                mTts = null;
                mReady = false;
                try {
                    tts.stop();
                    tts.shutdown();
                } catch (RuntimeException e) {
                    Log.w(TAG, "shutdown failed", e);
                }
            }
        }
    }

    /** Called with the lock held and mTts == null. */
    private void startEngine() {
        final int generation = ++mGeneration;
        mReady = false;
        // The engine may report its init result from inside the constructor, so the result is
        // handled on the main looper, after mTts has been assigned.
        TextToSpeech tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onEngineInit(generation, status);
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(mProgressListener);
        mTts = tts;
    }

    private void onEngineInit(int generation, int status) {
        String error = null;
        List<Request> pending;
        synchronized (this) {
            if (generation != mGeneration || mTts == null) {
                return; // shut down meanwhile
            }
            if (status != TextToSpeech.SUCCESS) {
                error = "TextToSpeech init failed (" + status + ")";
            } else {
                int result = mTts.setLanguage(Locale.CHINA);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    error = "Chinese speech is not supported (" + result + ")";
                }
            }
            pending = new ArrayList<>(mPending);
            mPending.clear();
            if (error != null) {
                TextToSpeech tts = mTts;
                mTts = null;
                mReady = false;
                mGeneration++;
                try {
                    tts.shutdown();
                } catch (RuntimeException e) {
                    Log.w(TAG, "shutdown failed", e);
                }
            } else {
                mReady = true;
            }
        }
        if (error != null) {
            Log.w(TAG, error);
            for (Request request : pending) {
                if (request.listener != null) {
                    request.listener.LoadError(error);
                }
            }
            return;
        }
        for (int i = 0; i < pending.size(); i++) {
            Request request = pending.get(i);
            speakNow(request.text, request.listener, i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD);
        }
    }

    @SuppressWarnings("deprecation")
    private void speakNow(String text, final IOnSpeechListener listener, int queueMode) {
        int result;
        String utteranceId;
        synchronized (this) {
            if (mTts == null || !mReady) {
                return;
            }
            utteranceId = "zcxl_tts_" + (++mUtteranceCounter);
            if (queueMode == TextToSpeech.QUEUE_FLUSH) {
                cancelAllUtterances();
            }
            if (listener != null) {
                mUtterances.put(utteranceId, new Utterance(listener));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = mTts.speak(text, queueMode, new Bundle(), utteranceId);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
                result = mTts.speak(text, queueMode, params);
            }
            if (result != TextToSpeech.SUCCESS) {
                Utterance failed = mUtterances.remove(utteranceId);
                if (failed != null) {
                    failed.cancelled = true;
                }
            }
        }
        if (result != TextToSpeech.SUCCESS && listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.LoadError("speak error");
                }
            });
        }
    }

    /** Marks every utterance handed to the engine as interrupted; called with the lock held. */
    private void cancelAllUtterances() {
        for (Utterance utterance : mUtterances.values()) {
            utterance.cancelled = true;
        }
        mUtterances.clear();
    }

    private synchronized Utterance utteranceOf(String utteranceId) {
        return mUtterances.get(utteranceId);
    }

    /**
     * Delivers a callback on the main thread unless the utterance was interrupted first. A final
     * callback (finish or error) also forgets the utterance.
     */
    private void deliver(final String utteranceId, final Utterance utterance, final int what) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TextToSpeechManager.this) {
                    if (utterance.cancelled) {
                        return;
                    }
                    if (what != CB_START) {
                        mUtterances.remove(utteranceId);
                        utterance.cancelled = true; // nothing more is reported for it
                    }
                }
                if (what == CB_START) {
                    utterance.listener.LoadSuccess();
                } else if (what == CB_DONE) {
                    utterance.listener.speakFinish();
                } else {
                    utterance.listener.LoadError("speak error");
                }
            }
        });
    }

    private final UtteranceProgressListener mProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            Utterance utterance = utteranceOf(utteranceId);
            if (utterance != null) {
                deliver(utteranceId, utterance, CB_START);
            }
        }

        @Override
        public void onDone(String utteranceId) {
            Utterance utterance = utteranceOf(utteranceId);
            if (utterance != null) {
                deliver(utteranceId, utterance, CB_DONE);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onError(String utteranceId) {
            Utterance utterance = utteranceOf(utteranceId);
            if (utterance != null) {
                deliver(utteranceId, utterance, CB_ERROR);
            }
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            synchronized (TextToSpeechManager.this) {
                Utterance utterance = mUtterances.remove(utteranceId);
                if (utterance != null) {
                    utterance.cancelled = true;
                }
            }
        }
    };
}
