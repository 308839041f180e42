/*
 * Carries request values as private String fields, each with one getter and setter pair, plus a
 * public imei field that code can also read or write directly. Nothing is validated or given a
 * default, so any value that was never set stays null.
 */
package com.syvanix.Models;

public class ReqModel {
    /**
     * These four fields share one declaration, and their capitalised names differ from the setter
     * parameters only in case.
     */
    private String Mobile, Team_Id, Same,Player_Id;

    private String unique, ref_number_from,txtnumber,txtname,txtpass,device_id;
    /**
     * Public, unlike the other fields, so a direct assignment bypasses setImei; both routes change
     * the same value.
     */
    public String imei;

    public String getTxtnumber() {
        return txtnumber;
    }

    public void setTxtnumber(String txtnumber) {
        this.txtnumber = txtnumber;
    }

    public String getTxtname() {
        return txtname;
    }

    public void setTxtname(String txtname) {
        this.txtname = txtname;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public String getRef_number_from() {
        return ref_number_from;
    }

    public void setRef_number_from(String ref_number_from) {
        this.ref_number_from = ref_number_from;
    }

    public String getTxtpass() {
        return txtpass;
    }

    public void setTxtpass(String txtpass) {
        this.txtpass = txtpass;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        // Java names are case-sensitive, so this assigns the field Mobile from the parameter
        // mobile without needing this.
        Mobile = mobile;
    }

    public String getSame() {
        return Same;
    }

    public void setSame(String same) {
        Same = same;
    }

    public String getTeam_Id() {
        return Team_Id;
    }

    public void setTeam_Id(String team_Id) {
        Team_Id = team_Id;
    }

    public String getPlayer_Id() {
        return Player_Id;
    }

    public void setPlayer_Id(String player_Id) {
        Player_Id = player_Id;
    }
}
