package com.syvanix.Models;

/**
 * A final, with the same fields as Semifinal: team_name1 goes with logo1, and team_name2 with
 * logo2. date is held as text and never parsed here.
 */
public class FinalMatch {
    private String date, stadium, team_name1, logo1, team_name2, logo2;

    public String getDate() {
        return date;
    }

    public String getStadium() {
        return stadium;
    }

    public String getTeam_name1() {
        return team_name1;
    }

    public String getTeam_name2() {
        return team_name2;
    }
}
