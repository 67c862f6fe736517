package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;

/**
 * What a mini-program share card of a template shows: a place (poi), a deal, a hotel or a movie.
 */
@MsiSupport
public class MTShareTemplateConfig {
    public String address;
    public String landmarkName;
    public String poiPhone;
    public String poiCategory;
    public String poiStar;
    public String poiPerPrice;
    public String dealPoiName;
    public String dealGroupName;
    public String dealGroupPrice;
    public String dealMarketPrice;
    public String hotelArea;
    public String hotelLevel;
    public String hotelScore;
    public String hotelScoreDesc;
    public String movieName;
    public String movieCinemaName;
    public String movieDuration;
    public String movieFilmType;
    public String movieLanguageType;
    public String moviePlayer;
    public String movieScoreOrHeat;
    public String movieShowDate;
}
