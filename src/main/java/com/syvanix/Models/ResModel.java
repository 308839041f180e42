/*
 * Holds a single response payload as plain fields, each with one getter and setter, covering
 * status text, team and player details, lists of match entries, account values, links and display
 * flags. Every scalar is a String, so numeric or yes/no values such as a balance or a flag arrive
 * unparsed and callers convert them themselves. Nothing is initialised, so each field, every list
 * included, is null until its setter runs or the object is filled from outside.
 */
package com.syvanix.Models;

import com.syvanix.mybase.ValueHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class ResModel implements Serializable {
    /**
     * Success is a String, not a boolean, so a caller testing it has to compare it with the exact
     * text the payload carries.
     */
    private String Message, Success;
    private String team_name, team_logo, team_photo;
    private String player_name, player_photo, player_dob, player_role, batting_style, bowling_style, player_desc;
    private String player_country, player_state, player_city;
    /**
     * Lists of match entries; each Semifinal holds one match's date, stadium and both teams.
     */
    private ArrayList<Semifinal> semi_final;
    private ArrayList<FinalMatch> final_match;
    private String Name, UserId, ref_code, contact;

    private String help_data;

    /**
     * These values are text, not numbers, so parsing them with Integer.parseInt or a similar call
     * throws NumberFormatException on empty or non-numeric input.
     */
    private String current_balance, note, remain_predict;

    private String user_agent;

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getRemain_predict() {
        return remain_predict;
    }

    public void setRemain_predict(String remain_predict) {
        this.remain_predict = remain_predict;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCurrent_balance() {
        return current_balance;
    }

    public void setCurrent_balance(String current_balance) {
        this.current_balance = current_balance;
    }

    public String getHelp_data() {
        return help_data;
    }

    public void setHelp_data(String help_data) {
        this.help_data = help_data;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRef_code() {
        return ref_code;
    }

    public void setRef_code(String ref_code) {
        this.ref_code = ref_code;
    }

    public String getSuccess() {
        return Success;
    }

    public void setSuccess(String success) {
        Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * version is declared further down; Java lets methods use a field that is declared later in
     * the class, so placing this accessor first changes nothing.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The link and flag values are all Strings; flags such as is_banner or inactive_all hold
     * whatever text the payload has, so testing them means comparing text rather than reading a
     * boolean.
     */
    private String version, privacy_policy_link, sabscriblink,link,hide_link,hide_subscriblink,inactive_all,top,bottom,inr,is_banner;
    /**
     * The field Data has the same name as its element type Data; Java keeps the two apart, so in
     * expressions such as return Data the name means the field, and in declarations such as
     * ArrayList<Data> it means the type.
     */
    private ArrayList<Data> Data;
    private ArrayList<ValueHolder> slider;

    public String getPrivacy_policy_link() {
        return privacy_policy_link;
    }

    public void setPrivacy_policy_link(String privacy_policy_link) {
        this.privacy_policy_link = privacy_policy_link;
    }

    public String getSabscriblink() {
        return sabscriblink;
    }

    public void setSabscriblink(String sabscriblink) {
        this.sabscriblink = sabscriblink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHide_link() {
        return hide_link;
    }

    public void setHide_link(String hide_link) {
        this.hide_link = hide_link;
    }

    public String getHide_subscriblink() {
        return hide_subscriblink;
    }

    public void setHide_subscriblink(String hide_subscriblink) {
        this.hide_subscriblink = hide_subscriblink;
    }

    public String getInactive_all() {
        return inactive_all;
    }

    public void setInactive_all(String inactive_all) {
        this.inactive_all = inactive_all;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public String getInr() {
        return inr;
    }

    public void setInr(String inr) {
        this.inr = inr;
    }

    public String getIs_banner() {
        return is_banner;
    }

    public void setIs_banner(String is_banner) {
        this.is_banner = is_banner;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it or clearing it changes this
     * model; the result is null if the list was never set.
     */
    public ArrayList<Data> getData() {
        return Data;
    }

    /**
     * Stores the caller's list reference without copying, so later changes the caller makes to
     * that list show up through getData.
     */
    public void setData(ArrayList<Data> data) {
        Data = data;
    }

    /**
     * Like getData, returns the live list or null, so a caller must check for null before
     * iterating.
     */
    public ArrayList<ValueHolder> getSlider() {
        return slider;
    }

    public void setSlider(ArrayList<ValueHolder> slider) {
        this.slider = slider;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public String getTeam_photo() {
        return team_photo;
    }

    public void setTeam_photo(String team_photo) {
        this.team_photo = team_photo;
    }

    public String getPlayer_name() {
        return player_name;
    }

    public void setPlayer_name(String player_name) {
        this.player_name = player_name;
    }

    public String getPlayer_photo() {
        return player_photo;
    }

    public void setPlayer_photo(String player_photo) {
        this.player_photo = player_photo;
    }

    public String getPlayer_dob() {
        return player_dob;
    }

    public void setPlayer_dob(String player_dob) {
        this.player_dob = player_dob;
    }

    public String getPlayer_role() {
        return player_role;
    }

    public void setPlayer_role(String player_role) {
        this.player_role = player_role;
    }

    public String getBatting_style() {
        return batting_style;
    }

    public void setBatting_style(String batting_style) {
        this.batting_style = batting_style;
    }

    public String getBowling_style() {
        return bowling_style;
    }

    public void setBowling_style(String bowling_style) {
        this.bowling_style = bowling_style;
    }

    public String getPlayer_desc() {
        return player_desc;
    }

    public void setPlayer_desc(String player_desc) {
        this.player_desc = player_desc;
    }

    public String getPlayer_country() {
        return player_country;
    }

    public void setPlayer_country(String player_country) {
        this.player_country = player_country;
    }

    public String getPlayer_state() {
        return player_state;
    }

    public void setPlayer_state(String player_state) {
        this.player_state = player_state;
    }

    public String getPlayer_city() {
        return player_city;
    }

    public void setPlayer_city(String player_city) {
        this.player_city = player_city;
    }

    /**
     * Null until set, so iterate only after a null check; the returned list is the stored one, not
     * a copy.
     */
    public ArrayList<Semifinal> getSemi_final() {
        return semi_final;
    }

    public void setSemi_final(ArrayList<Semifinal> semi_final) {
        this.semi_final = semi_final;
    }

    public ArrayList<FinalMatch> getFinal_match() {
        return final_match;
    }

    public void setFinal_match(ArrayList<FinalMatch> final_match) {
        this.final_match = final_match;
    }
}
