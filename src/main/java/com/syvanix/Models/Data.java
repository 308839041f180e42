/*
 * Holds one list item of a server answer as read-only text values. There are no setters and no
 * constructor, so values arrive only by reflection, and a field the item did not carry stays null.
 * Callers must check a getter's result before using it.
 */
package com.syvanix.Models;

/**
 * One item of a response's Data list. Gson fills the fields by name, and each response sets only
 * the fields its items carry, so the others stay null.
 */
public class Data {
    /**
     * Each declaration line groups fields that are read together. Every getter below returns its
     * field unchanged, with no defaults or conversion.
     */
    private String type, ads_code;
    private String id, name, photo;
    private String player_id, player_name, player_image;
    private String team1, team2, team1_id, team2_id, team1_logo, team2_logo;
    /**
     * is_predicted and win are kept as text, not as booleans or numbers, so any test on them is a
     * string comparison. A null value means the item had no such key.
     */
    private String schedule_id, is_predicted, date_match, time_match, stadium, win;
    private String pridict_team, package_name;
    private String logo, link;
    private String date, contact, amount, status;

    public String getType() {
        return type;
    }

    public String getAds_code() {
        return ads_code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public String getPlayer_image() {
        return player_image;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getTeam1_id() {
        return team1_id;
    }

    public String getTeam2_id() {
        return team2_id;
    }

    public String getTeam1_logo() {
        return team1_logo;
    }

    public String getTeam2_logo() {
        return team2_logo;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public String getIs_predicted() {
        return is_predicted;
    }

    public String getDate_match() {
        return date_match;
    }

    public String getTime_match() {
        return time_match;
    }

    public String getStadium() {
        return stadium;
    }

    public String getWin() {
        return win;
    }

    public String getPridict_team() {
        return pridict_team;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

    public String getContact() {
        return contact;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
