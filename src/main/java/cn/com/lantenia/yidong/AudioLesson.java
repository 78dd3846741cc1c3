/*
 * Makes a lesson record from ProductDetailBean.Data.LessonResponseList passable through an Android
 * Parcel, so it can travel in Intents, Bundles or Binder calls. writeToParcel flattens the fields
 * into the parcel one after another. The Parcel constructor reads them back in exactly the same
 * sequence. CREATOR is what the framework and AudioProductDetailBean.Data use to rebuild instances
 * and arrays. A parcel stores no field names, so the write list and the read list are bound only
 * by position.
 */
package cn.com.lantenia.yidong;

import android.os.Parcel;
import android.os.Parcelable;

import com.evledex.yidong.bean.LessonMediaInfoBean;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.ProductDetailBean;

public class AudioLesson extends ProductDetailBean.Data.LessonResponseList implements
        Parcelable {

    public AudioLesson() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is the parcel format. Each write needs a read of the same type at the
        // same position in AudioLesson(Parcel), or every later field is read from the wrong bytes.
        dest.writeString(this.lessonId);
        dest.writeString(this.lessonName);
        dest.writeString(this.lessonVideoImg);
        dest.writeString(this.lessonRemark);
        dest.writeString(this.lessonSubstance);
        dest.writeDouble(this.lessonPrice);
        dest.writeString(this.lessonVideo);
        dest.writeString(this.lessonAudio);
        dest.writeString(this.lessonPosition);
        dest.writeString(this.isPay);
        dest.writeString(this.courseLessonPosition);
        dest.writeString(this.lessonStatus);
        dest.writeString(this.videoFileSize);
        dest.writeString(this.priceStatus);
        dest.writeString(this.androidPrice);
        dest.writeString(this.iosPrice);
        dest.writeString(this.payNum);
        dest.writeString(this.courseId);
        dest.writeString(this.courseName);
        dest.writeString(this.audioImg);
        dest.writeString(this.audioTopImg);
        dest.writeStringList(this.lecturerNameList);
        // Written as a Parcelable, which records its class name, so the read side must supply a
        // class loader to find that class.
        dest.writeParcelable(this.permissionFilter, flags);
        // Written with Java serialization and read back with a cast to LessonMediaInfoBean.Data.
        dest.writeSerializable(this.mediaInfo);
        // The boolean goes as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte(success ? (byte) 1 : (byte) 0);
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.error);
        dest.writeString(this.exception);
        dest.writeString(this.session);
        dest.writeString(this.ydType);
    }

    /**
     * Called through CREATOR. It expects the parcel to be positioned at the start of the data that
     * writeToParcel wrote.
     */
    protected AudioLesson(Parcel in) {
        this.lessonId = in.readString();
        this.lessonName = in.readString();
        this.lessonVideoImg = in.readString();
        this.lessonRemark = in.readString();
        this.lessonSubstance = in.readString();
        this.lessonPrice = in.readDouble();
        this.lessonVideo = in.readString();
        this.lessonAudio = in.readString();
        this.lessonPosition = in.readString();
        this.isPay = in.readString();
        this.courseLessonPosition = in.readString();
        this.lessonStatus = in.readString();
        this.videoFileSize = in.readString();
        this.priceStatus = in.readString();
        this.androidPrice = in.readString();
        this.iosPrice = in.readString();
        this.payNum = in.readString();
        this.courseId = in.readString();
        this.courseName = in.readString();
        this.audioImg = in.readString();
        this.audioTopImg = in.readString();
        this.lecturerNameList = in.createStringArrayList();
        this.permissionFilter = in.readParcelable(LessonVideoPermissionFilter.class.getClassLoader());
        this.mediaInfo = (LessonMediaInfoBean.Data) in.readSerializable();
        this.success = in.readByte() != 0;
        this.code = in.readInt();
        this.message = in.readString();
        this.error = in.readString();
        this.exception = in.readString();
        this.session = in.readString();
        this.ydType = in.readString();
    }

    public static final Creator<AudioLesson> CREATOR = new Creator<AudioLesson>() {
        @Override
        public AudioLesson createFromParcel(Parcel source) {
            return new AudioLesson(source);
        }

        @Override
        public AudioLesson[] newArray(int size) {
            return new AudioLesson[size];
        }
    };
}
