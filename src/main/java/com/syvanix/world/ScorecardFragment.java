package com.syvanix.world;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The "Full Scorecard" page of MainActivityNw. It shows one match of MainActivityNw.matches:
 * both teams' score, wickets and overs, the target, status, series, venue and date.
 * loadScorecard may run before the view exists; the id is kept and the card is filled once the
 * view is created.
 */
public class ScorecardFragment extends Fragment {

    String matchId;
    View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_scorecard, container, false);
        showScorecard();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        root = null;
    }

    public void loadScorecard(String matchId) {
        this.matchId = matchId;
        showScorecard();
    }

    /**
     * The match is looked up by id, so it does not matter that fetchMatches sorts the list after
     * calling loadScorecard.
     */
    private void showScorecard() {
        if (root == null || matchId == null || MainActivityNw.matches == null) {
            return;
        }
        Match match = null;
        for (Match candidate : MainActivityNw.matches) {
            if (matchId.equals(candidate.id)) {
                match = candidate;
                break;
            }
        }
        if (match == null) {
            return;
        }

        // fetchMatches exchanged the pairs in the second innings, so there the unsuffixed fields
        // are team2's and the "2" fields team1's.
        boolean secondInning = match.inning.trim().equals("2");
        String score1 = secondInning ? match.score2 : match.score;
        String wicket1 = secondInning ? match.wicket2 : match.wicket;
        String balls1 = secondInning ? match.ballsdone2 : match.ballsdone;
        String score2 = secondInning ? match.score : match.score2;
        String wicket2 = secondInning ? match.wicket : match.wicket2;
        String balls2 = secondInning ? match.ballsdone : match.ballsdone2;

        ((TextView) root.findViewById(R.id.cardTeam1)).setText(match.team1);
        ((TextView) root.findViewById(R.id.cardScore1)).setText(score1 + "/" + wicket1);
        ((TextView) root.findViewById(R.id.cardOvers1)).setText("Overs " + overs(balls1));
        ((TextView) root.findViewById(R.id.cardTeam2)).setText(match.team2);
        ((TextView) root.findViewById(R.id.cardScore2)).setText(score2 + "/" + wicket2);
        ((TextView) root.findViewById(R.id.cardOvers2)).setText("Overs " + overs(balls2));
        // target is optional in the feed: "" when missing, and "0" before the chase.
        String target = match.target.trim();
        ((TextView) root.findViewById(R.id.cardTarget)).setText(target.length() > 0 && !target.equals("0") ? "Target " + target : "");
        ((TextView) root.findViewById(R.id.cardStatus)).setText(match.status);
        ((TextView) root.findViewById(R.id.cardSeries)).setText(match.series_name);
        ((TextView) root.findViewById(R.id.cardVenue)).setText(match.venue);
        ((TextView) root.findViewById(R.id.cardDate)).setText(match.date);
    }

    /**
     * Balls bowled as overs, the way ScoreBoardFragment shows them: 45 balls give "7.3". Text that
     * is not a number gives "".
     */
    private String overs(String ballsdone) {
        try {
            int balls = Integer.parseInt(ballsdone.trim());
            return balls / 6 + "." + balls % 6;
        } catch (Exception e) {
            return "";
        }
    }
}
