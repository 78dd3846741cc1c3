/*
 * Declares the player calls that the pages make, and a Stub base class that registers its
 * implementation under a descriptor string when it is constructed. A client passes the service's
 * IBinder to Stub.asInterface and calls the player through the returned object. The Stub adds no
 * transaction code and no proxy, so each call is a plain Java call on the implementation.
 */
package cn.com.lantenia.yidong;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Calls from the pages to the audio player of AudioService. The service runs in the app's own
 * process, so every client gets the service's Stub itself from asInterface.
 */
public interface IAudioAidlInterface extends IInterface {
    public static abstract class Stub extends Binder implements IAudioAidlInterface {
        private static final String DESCRIPTOR = "cn.com.lantenia.yidong.IAudioAidlInterface";

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface in
            // asInterface hand the same object back.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAudioAidlInterface asInterface(IBinder obj) {
            // queryLocalInterface returns null for a binder whose Stub lives in another process,
            // and a null obj throws NullPointerException here. Callers only get a usable object
            // from a binder of this process.
            return (IAudioAidlInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** 设置当前音频课程及选中的课节位置 */
    public void initAudioCourseBean(AudioProductDetailBean t, int position) throws RemoteException;

    /** 追加一页课节 */
    public void addAudioLessonDatas(List<AudioLesson> datas, int pagenumber) throws RemoteException;

    /** 准备播放课节 */
    public void initAudio(AudioLesson t) throws RemoteException;

    /** 准备播放课节并从 position 秒开始 */
    public void initAudioAndSeekToPosition(AudioLesson t, int position) throws RemoteException;

    public void playAudio(AudioLesson t) throws RemoteException;

    public void pauseAudio(AudioLesson t) throws RemoteException;

    public void stopAudio(AudioLesson t) throws RemoteException;

    /** 上一节 */
    public void previewAudioLesson(AudioLesson t) throws RemoteException;

    /** 下一节 */
    public void nextAudioLesson(AudioLesson t) throws RemoteException;

    /** position 为毫秒 */
    public void seekToPosition(AudioLesson t, int position) throws RemoteException;

    public void releaseAudioPlayer() throws RemoteException;

    /** 倍速 */
    public void setSpeed(float speed) throws RemoteException;

    public float getSpeed() throws RemoteException;

    public boolean isPlaying() throws RemoteException;

    public void setProgressAndTime(int loadingProgress, int id, int currentPosition, int totalDuration) throws RemoteException;

    /** 播放器中是否已有课节 */
    public boolean isAlreadyInit() throws RemoteException;

    /** 当前课节时长（毫秒） */
    public int getAudioLessonDuration() throws RemoteException;

    public String getCourseId() throws RemoteException;
}
