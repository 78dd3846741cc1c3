/*
 * Models the course detail response for audio products and makes it passable through Android
 * Parcels at three levels. The outer bean parcels only its data member. Data carries paging
 * counters, prices and payment state, course text, media flags, a list of List lesson entries, a
 * list of AudioLesson entries and a permission filter. At each level, writeToParcel and the Parcel
 * constructor must agree field by field in order, and the nested lists are rebuilt through
 * List.CREATOR and AudioLesson.CREATOR. Helper methods turn the isPay, isVideo and isAudio strings
 * into booleans by comparing them with fixed codes.
 */
package cn.com.lantenia.yidong;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evledex.yidong.bean.BaseBean;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;

import java.util.ArrayList;

public class AudioProductDetailBean extends BaseBean implements Parcelable {

    /**
     * The only state this class sends through a parcel. It may be null, and writeParcelable and
     * readParcelable both carry null.
     */
    public Data data;

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Data extends BaseBean implements Parcelable {
        /**
         * Not written by writeToParcel, so a Data rebuilt from a parcel holds its initial 0,
         * whatever the sender held.
         */
        public int bgServiceRequestPageNumber = 0;
        public int endRow;
        public boolean hasNextPage;
        public boolean hasPreviousPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public int navigateFirstPage;
        public int navigateLastPage;
        public int navigatePages;
        public int nextPage;
        public int pageNum;
        public int pageSize;
        public int pages;
        public int prePage;
        public int size;
        public int startRow;
        public String androidPrice;
        public String iosPrice;
        public String androidCostPrice;
        public String iosCostPrice;
        public String isPay;
        public String priceStatus;
        public String payNum;
        public String courseId;
        public String courseName;
        public String courseIntro;
        public String courseRemark;
        public String courseVideoImg;
        public int total;
        public String isVideo;
        public String isAudio;
        /**
         * Inside Data the name List means the nested class below, not java.util.List, so this
         * holds AudioProductDetailBean.Data.List entries.
         */
        public ArrayList<List> list;

        public ArrayList<AudioLesson> lessonResponseList;

        public LessonVideoPermissionFilter coursePermissionFilter;

        /**
         * Parceled right after navigatePages rather than where it is declared. Parcel order
         * follows writeToParcel, not declaration order.
         */
        public int[] navigatepageNums;
        /**
         * TextUtils.equals handles null, so a null isPay gives false. Only the exact string "01"
         * counts as paid; "1" gives false.
         */
        public boolean isPay() {
            return TextUtils.equals("01", this.isPay);
        }

        /**
         * Same test as isHasVideoCourse: true only when isVideo is exactly "1", and false for null
         * or any other string.
         */
        public boolean isVideoCourse() {
            return TextUtils.equals(this.isVideo, "1");
        }

        public boolean isHasVideoCourse() {
            return TextUtils.equals(this.isVideo, "1");
        }

        /**
         * True only when isAudio is exactly "1"; null gives false.
         */
        public boolean isHasAudioCourse() {
            return TextUtils.equals(this.isAudio, "1");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here differs from the field declarations, and the Parcel constructor below
            // must read in this exact order. A field added to one method must be added at the same
            // position in the other.
            dest.writeInt(this.endRow);
            dest.writeByte(hasNextPage ? (byte) 1 : (byte) 0);
            dest.writeByte(hasPreviousPage ? (byte) 1 : (byte) 0);
            dest.writeByte(isFirstPage ? (byte) 1 : (byte) 0);
            dest.writeByte(isLastPage ? (byte) 1 : (byte) 0);
            dest.writeInt(this.navigateFirstPage);
            dest.writeInt(this.navigateLastPage);
            dest.writeInt(this.navigatePages);
            // A null array is written as length -1, and createIntArray then returns null, so null
            // survives the round trip.
            dest.writeIntArray(this.navigatepageNums);
            dest.writeInt(this.nextPage);
            dest.writeInt(this.pageNum);
            dest.writeInt(this.pageSize);
            dest.writeInt(this.pages);
            dest.writeInt(this.prePage);
            dest.writeInt(this.size);
            dest.writeInt(this.startRow);
            dest.writeString(this.androidPrice);
            dest.writeString(this.iosPrice);
            dest.writeString(this.androidCostPrice);
            dest.writeString(this.iosCostPrice);
            dest.writeString(this.isPay);
            dest.writeString(this.priceStatus);
            dest.writeString(this.payNum);
            // writeTypedList writes the element count and then each element's own writeToParcel
            // output, without class names. That is why the reader must name List.CREATOR. A null
            // list comes back as null.
            dest.writeTypedList(this.list);
            dest.writeString(this.courseId);
            dest.writeString(this.courseName);
            dest.writeString(this.courseIntro);
            dest.writeString(this.courseRemark);
            dest.writeString(this.courseVideoImg);
            dest.writeString(this.isVideo);
            dest.writeString(this.isAudio);
            dest.writeInt(this.total);
            // Same typed-list format, rebuilt on the read side with AudioLesson.CREATOR.
            dest.writeTypedList(this.lessonResponseList);
            dest.writeParcelable(this.coursePermissionFilter, flags);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.endRow = in.readInt();
            this.hasNextPage = in.readByte() != 0;
            this.hasPreviousPage = in.readByte() != 0;
            this.isFirstPage = in.readByte() != 0;
            this.isLastPage = in.readByte() != 0;
            this.navigateFirstPage = in.readInt();
            this.navigateLastPage = in.readInt();
            this.navigatePages = in.readInt();
            this.navigatepageNums = in.createIntArray();
            this.nextPage = in.readInt();
            this.pageNum = in.readInt();
            this.pageSize = in.readInt();
            this.pages = in.readInt();
            this.prePage = in.readInt();
            this.size = in.readInt();
            this.startRow = in.readInt();
            this.androidPrice = in.readString();
            this.iosPrice = in.readString();
            this.androidCostPrice = in.readString();
            this.iosCostPrice = in.readString();
            this.isPay = in.readString();
            this.priceStatus = in.readString();
            this.payNum = in.readString();
            // Must sit at the same position as writeTypedList(this.list). The CREATOR supplies the
            // element type, which the parcel does not record.
            this.list = in.createTypedArrayList(AudioProductDetailBean.Data.List.CREATOR);
            this.courseId = in.readString();
            this.courseName = in.readString();
            this.courseIntro = in.readString();
            this.courseRemark = in.readString();
            this.courseVideoImg = in.readString();
            this.isVideo = in.readString();
            this.isAudio = in.readString();
            this.total = in.readInt();
            this.lessonResponseList = in.createTypedArrayList(AudioLesson.CREATOR);
            // Uses the class loader of LessonVideoPermissionFilter to resolve the class name that
            // writeParcelable stored.
            this.coursePermissionFilter = in.readParcelable(LessonVideoPermissionFilter.class.getClassLoader());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * One lesson entry of the paged list. It keeps lessonPrice as a String, where AudioLesson
         * writes a double, and it adds lessonChapter. Its twelve strings are parceled in the order
         * they are declared.
         */
        public static class List extends BaseBean implements Parcelable {

            public String isPay;
            public String lessonAudio;
            public String lessonId;
            public String lessonName;
            public String lessonPosition;
            public String lessonPrice;
            public String lessonRemark;
            public String lessonStatus;
            public String lessonSubstance;
            public String lessonVideo;
            public String lessonVideoImg;

            public String lessonChapter;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.isPay);
                dest.writeString(this.lessonAudio);
                dest.writeString(this.lessonId);
                dest.writeString(this.lessonName);
                dest.writeString(this.lessonPosition);
                dest.writeString(this.lessonPrice);
                dest.writeString(this.lessonRemark);
                dest.writeString(this.lessonStatus);
                dest.writeString(this.lessonSubstance);
                dest.writeString(this.lessonVideo);
                dest.writeString(this.lessonVideoImg);
                dest.writeString(this.lessonChapter);
            }

            public List() {
            }

            /**
             * Reads the twelve strings back in the order writeToParcel wrote them; a null string
             * stays null.
             */
            protected List(Parcel in) {
                this.isPay = in.readString();
                this.lessonAudio = in.readString();
                this.lessonId = in.readString();
                this.lessonName = in.readString();
                this.lessonPosition = in.readString();
                this.lessonPrice = in.readString();
                this.lessonRemark = in.readString();
                this.lessonStatus = in.readString();
                this.lessonSubstance = in.readString();
                this.lessonVideo = in.readString();
                this.lessonVideoImg = in.readString();
                this.lessonChapter = in.readString();
            }

            public static final Creator<List> CREATOR = new Creator<List>() {
                @Override
                public List createFromParcel(Parcel source) {
                    return new List(source);
                }

                @Override
                public List[] newArray(int size) {
                    return new List[size];
                }
            };
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written. writeParcelable also records Data's class name, so readParcelable
        // can locate its CREATOR.
        dest.writeParcelable(this.data, flags);
    }

    public AudioProductDetailBean() {
    }

    protected AudioProductDetailBean(Parcel in) {
        // Data's class loader resolves the recorded class name. A null data written above comes
        // back as null.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * The framework uses this to rebuild the bean from a Bundle, Intent or Binder parcel.
     */
    public static final Creator<AudioProductDetailBean> CREATOR = new Creator<AudioProductDetailBean>() {
        @Override
        public AudioProductDetailBean createFromParcel(Parcel source) {
            return new AudioProductDetailBean(source);
        }

        @Override
        public AudioProductDetailBean[] newArray(int size) {
            return new AudioProductDetailBean[size];
        }
    };
}
