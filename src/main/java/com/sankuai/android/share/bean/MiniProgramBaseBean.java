/*
 * Carries the text fields of a mini-program share card as 23 public, nullable strings, so the
 * number-like values (prices, scores, stars, durations) keep the text they were given.
 * ShareBaseBean holds one as its miniProgramBean and writes it inside its own parcel. The type is
 * parcelled by position, with no field names or tags: writeToParcel writes every field in a fixed
 * order and CREATOR reads them back in that same order. Adding, removing or moving a field
 * therefore needs the same change in both places.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the card of a mini-program share shows besides its image: the place (address, landmark)
 * and, by template, the poi, the deal, the hotel or the movie.
 */
public class MiniProgramBaseBean implements Parcelable {

    public static final Creator<MiniProgramBaseBean> CREATOR = new Creator<MiniProgramBaseBean>() {
        @Override
        public MiniProgramBaseBean createFromParcel(Parcel in) {
            // Each readString must match, one for one, the writeString at the same position in
            // writeToParcel. A swapped pair would put the hotel area into the hotel score, for
            // example, with no error raised.
            MiniProgramBaseBean bean = new MiniProgramBaseBean();
            // A null field survives the trip: writeString(null) is read back as null, not as an
            // empty string.
            bean.imageUrl = in.readString();
            bean.addressName = in.readString();
            bean.landMarkName = in.readString();
            bean.poiPhone = in.readString();
            bean.poiCategory = in.readString();
            bean.poiStar = in.readString();
            bean.poiPerPrice = in.readString();
            bean.dealPoiName = in.readString();
            bean.dealGroupName = in.readString();
            bean.dealGroupPrice = in.readString();
            bean.dealMarketPrice = in.readString();
            bean.hotelScore = in.readString();
            bean.hotelArea = in.readString();
            bean.hotelDescription = in.readString();
            bean.hotelLevel = in.readString();
            bean.movieName = in.readString();
            bean.filmName = in.readString();
            bean.filmType = in.readString();
            bean.movieDuration = in.readString();
            bean.moviePlayer = in.readString();
            bean.movieLanguageType = in.readString();
            bean.moviePlayTime = in.readString();
            bean.movieScoreOrHeat = in.readString();
            return bean;
        }

        @Override
        public MiniProgramBaseBean[] newArray(int size) {
            // The array starts with every slot set to null.
            return new MiniProgramBaseBean[size];
        }
    };

    /**
     * The fields are public and have no setters, so callers assign them directly before sharing.
     * Any field may stay null.
     */
    public String imageUrl;
    public String addressName;
    public String landMarkName;
    public String poiPhone;
    public String poiCategory;
    public String poiStar;
    public String poiPerPrice;
    public String dealPoiName;
    public String dealGroupName;
    public String dealGroupPrice;
    public String dealMarketPrice;
    public String hotelScore;
    public String hotelArea;
    public String hotelDescription;
    public String hotelLevel;
    public String movieName;
    public String filmName;
    public String filmType;
    public String movieDuration;
    public String moviePlayer;
    public String movieLanguageType;
    public String moviePlayTime;
    public String movieScoreOrHeat;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract that createFromParcel depends on. The image URL goes
        // first and the movie score or heat goes last.
        dest.writeString(imageUrl);
        dest.writeString(addressName);
        dest.writeString(landMarkName);
        dest.writeString(poiPhone);
        dest.writeString(poiCategory);
        dest.writeString(poiStar);
        dest.writeString(poiPerPrice);
        dest.writeString(dealPoiName);
        dest.writeString(dealGroupName);
        dest.writeString(dealGroupPrice);
        dest.writeString(dealMarketPrice);
        dest.writeString(hotelScore);
        dest.writeString(hotelArea);
        dest.writeString(hotelDescription);
        dest.writeString(hotelLevel);
        dest.writeString(movieName);
        dest.writeString(filmName);
        dest.writeString(filmType);
        dest.writeString(movieDuration);
        dest.writeString(moviePlayer);
        dest.writeString(movieLanguageType);
        dest.writeString(moviePlayTime);
        dest.writeString(movieScoreOrHeat);
    }
}
