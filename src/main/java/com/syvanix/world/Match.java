package com.syvanix.world;

/**
 * One live match as MainActivityNw.fetchMatches reads it from liveMatches.json. Every value is
 * kept as the text the feed sent. In the second innings the caller has already exchanged the score,
 * wicket and ballsdone pairs, so the unsuffixed fields hold the batting side's figures.
 */
public class Match implements Comparable<Match> {

    public String id;
    public String ballsdone, ballsdone2;
    public String comment, date;
    public String flag1, flag2;
    public String inning, match_number;
    public String rate, rate2, rate_team;
    public String score, score2;
    public String series_name, status;
    public String t1, t2, team1, team2;
    public String title;
    // The board type, from the feed's "type": 1 = board with second team and draw rates.
    public String matchCode;
    public String venue;
    public String wicket, wicket2;
    public String target, total_balls;
    public String order;

    public Match(String id, String ballsdone, String ballsdone2, String comment, String date, String flag1, String flag2, String inning, String match_number, String rate, String rate2, String rate_team, String score, String score2, String series_name, String status, String t1, String t2, String team1, String team2, String title, String type, String venue, String wicket, String wicket2, String target, String total_balls, String order) {
        this.id = id;
        this.ballsdone = ballsdone;
        this.ballsdone2 = ballsdone2;
        this.comment = comment;
        this.date = date;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.inning = inning;
        this.match_number = match_number;
        this.rate = rate;
        this.rate2 = rate2;
        this.rate_team = rate_team;
        this.score = score;
        this.score2 = score2;
        this.series_name = series_name;
        this.status = status;
        this.t1 = t1;
        this.t2 = t2;
        this.team1 = team1;
        this.team2 = team2;
        this.title = title;
        this.matchCode = type;
        this.venue = venue;
        this.wicket = wicket;
        this.wicket2 = wicket2;
        this.target = target;
        this.total_balls = total_balls;
        this.order = order;
    }

    public String getMatchId() {
        return id;
    }

    public String getMatchTitle() {
        return title;
    }

    /**
     * Orders by the feed's "order" value as a number, so "10" comes after "2".
     */
    @Override
    public int compareTo(Match other) {
        return Integer.compare(Integer.parseInt(order.trim()), Integer.parseInt(other.order.trim()));
    }
}
