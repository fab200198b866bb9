/*
 * Shows one leaderboard tab as a score line above a table of ranked entries, built in code inside
 * a plain vertical LinearLayout. The leaderboard kind comes from the fragment arguments set by the
 * pager adapter. Each onResume posts a fresh LeaderboardQuery to the app worker thread. Results
 * arrive through the query callback, which builds the views there and hands every change to the
 * container to the UI thread with runOnUiThread, in the order posted: clear, then rows, then
 * attach. An error replaces the container's content with a single message line.
 */
package com.belsatia.tactics.app.leaderboard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.query.LeaderboardQuery;
import com.belsatia.tactics.app.query.ListResponseQuery;
import com.belsatia.tactics.core.api.LeaderboardResponseEntry;
import com.belsatia.tactics.core.model.LeaderboardType;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaderboardFragment extends Fragment {

	private static final Logger LOG = LoggerFactory.getLogger(LeaderboardFragment.class);
	
	public static final String PARAM_LEADERBOARD_TYPE = "leaderboard_type";
	
	/**
	 * Read from the arguments on every resume, and null until the first onResume.
	 */
	private LeaderboardType type;
	/**
	 * Root view created in onCreateView. All query output goes into it, and it is cleared before
	 * each new result is shown.
	 */
	private LinearLayout container;

	public LeaderboardFragment() {}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = new LinearLayout(getActivity());
		this.container.setOrientation(LinearLayout.VERTICAL);
		this.container.setBackgroundColor(Color.WHITE);
		
		return this.container;
	}

	@Override
	public void onResume() {
		super.onResume();

		// valueOf needs the exact enum constant name stored by the pager adapter. Any other string
		// throws IllegalArgumentException, and missing arguments or a missing key throw
		// NullPointerException.
		this.type = LeaderboardType.valueOf(getArguments().get(PARAM_LEADERBOARD_TYPE).toString());
		
	     // run the query on the worker thread
		App.worker().post(new Runnable() {
            @Override
            public void run() {
        		queryLeaderboard();
            }
        });
	}
	
	
	private void queryLeaderboard() {
		// The query gets the leaderboard kind and the current username, and its results come back
		// through the callback below; execute starts it.
		new LeaderboardQuery(App.get(), this.type, App.get().getUserContextManager().username(), new ListResponseQuery.QueryCallback<LeaderboardResponseEntry>() {
			@Override
			public void onQueryError(String errorMessage) {
				// A fragment left before the answer came is detached and has nothing to show.
				if (getActivity() == null) {
					return;
				}
				addLeaderboardView(createTextView("Error loading leaderboard", false));
			}
			
			@Override
			public void onQueryComplete(List<LeaderboardResponseEntry> queryResult) {
				if (getActivity() == null) {
					return;
				}
				// A null result only skips this logging; further down, null and empty both lead to
				// the empty-table message.
				if (queryResult != null) {
					for (LeaderboardResponseEntry entry : queryResult) {
						LOG.info("Entry: Username: {}, Score: {}", entry.getUsername(), entry.getScore());
					}
				}
				
				// The clear is posted first, so it runs before the row and attach runnables posted
				// after it, because runnables on the UI thread run in the order they were posted.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						container.removeAllViews();
					}
				});
				
				// Local to this load, so an overlapping load can't swap them before the posted
				// work below runs.
				final TextView userScoreText = new TextView(getContext());
				userScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				userScoreText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				userScoreText.setVisibility(View.GONE);
				userScoreText.setGravity(Gravity.CENTER);
				
		        // Stretching all columns lets the name column and the right-aligned score column
		        // share the full width.
		        final TableLayout table = new TableLayout(getActivity());
		        table.setStretchAllColumns(true);
		        table.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				
				if (queryResult == null || queryResult.isEmpty()) {
					final TableRow emptyRow = new TableRow(getActivity());
					emptyRow.addView(createTableEntryTextView("No entries in leaderboard"));

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							table.addView(emptyRow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
						}
					});
					
				} else {
					// Rank is the 1-based position in the result list, so the third entry is shown
					// as "3. name".
					int rank = 0;
			        for (final LeaderboardResponseEntry entry : queryResult) {
			        	rank++;
			        	// This entry fills the score line above the table instead of getting a
			        	// row. The line stays hidden when no entry carries the flag.
			        	if (entry.isLoggedInUserScore()) {
			        		//Entry holding the logged-in user's own score
			        		userScoreText.setVisibility(View.VISIBLE);
			        		userScoreText.setText("Your Score: " + entry.getScore().getScore());
			        		continue;
			        	}
				        final TableRow row = new TableRow(getActivity());
				        
				        // Rows whose username equals the current user's get a highlight
				        // background.
				        if (entry.getUsername().equals(App.get().getUserContextManager().username())) {
				        	row.setBackgroundColor(Color.parseColor("#FFB74D"));
				        }
				        
				        row.addView(createTableEntryTextView(rank + ". " + entry.getUsername()));
				        // The table cell shows the score object's toString, while the score line
				        // above uses its inner getScore value.
				        TextView scoreTextView = createTableEntryTextView(entry.getScore().toString());
				        scoreTextView.setGravity(Gravity.RIGHT);
				        
				        row.addView(scoreTextView);

				        // Each row is added together with a gray divider two pixels high, inset 20
				        // pixels on each side.
				        getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								table.addView(row, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
								View ruler = new View(getActivity());
								ruler.setBackgroundColor(Color.GRAY);
								LayoutParams rulerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
								rulerParams.setMargins(20, 0, 20, 0);
								ruler.setLayoutParams(rulerParams);
								table.addView(ruler);
							}
						});
			        	
			        }
				}

				// Attached last, so the score line and the table are complete before the UI
				// thread shows them.
		        getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						container.addView(userScoreText);
						container.addView(table);
					}
				});
			}
		}).execute();
	}
	
	/**
	 * With bigFont the text is centered, larger and full width. Otherwise it is 18sp and only as
	 * wide as its content.
	 */
	private TextView createTextView(String text, boolean bigFont) {
		TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        
        if (bigFont) {
        	textView.setGravity(Gravity.CENTER);
        	textView.setTextSize(20);
        	textView.setPadding(0, 10, 0, 40);
	        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
        	textView.setTextSize(18);
	        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        
        return textView;
	}
	
	/**
	 * Cell text for table rows: 16sp, with 30 pixels of padding on the left and right.
	 */
	private TextView createTableEntryTextView(String text) {
		TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextSize(16);
        textView.setPadding(30, 0, 30, 0);
        return textView;
	}
	
	/**
	 * Replaces whatever the container shows with the view.
	 */
	private void addLeaderboardView(final View view) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("Adding row to table");
				container.removeAllViews();
				container.addView(view);
			}
		});
	}
}
