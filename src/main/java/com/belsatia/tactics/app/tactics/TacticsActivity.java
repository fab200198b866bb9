/*
 * Shows one chess tactic at a time and records whether the user solved it. Tactics arrive through
 * TacticsQuery and PrevTacticQuery callbacks, and each one goes through applyTactic, which stores
 * it as currentTactic and builds a fresh TacticTracker from its parsed move list. The tracker
 * becomes the board view's move listener and calls back into onNextMove, onSuccess and onError.
 * Those callbacks drive the result dialog, which posts the outcome through TacticsStore.
 * currentTactic is the shared state: null means nothing is loaded, and a non-null result on it is
 * what lets the next tactic load. View changes made from query callbacks are routed through
 * runOnUiThread.
 */
package com.belsatia.tactics.app.tactics;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.BaseActivity;
import com.belsatia.tactics.app.ChessBoardAdapter;
import com.belsatia.tactics.app.ChessBoardView;
import com.belsatia.tactics.app.model.CategoryModel;
import com.belsatia.tactics.app.model.TacticModel;
import com.belsatia.tactics.app.query.EntityQuery;
import com.belsatia.tactics.app.query.PrevTacticQuery;
import com.belsatia.tactics.app.query.ReportTacticQuery;
import com.belsatia.tactics.app.query.TacticsQuery;
import com.belsatia.tactics.app.util.DiagramCreator;
import com.belsatia.tactics.core.ChessBoard;
import com.belsatia.tactics.core.FenParser;
import com.belsatia.tactics.core.model.MoveParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TacticsActivity extends BaseActivity implements TacticTracker.TacticResultListener {
	/**
	 * Intent extra keys. writeCategoryToIntent and readCategoryFromIntent must use the same pair.
	 */
	private static final String PARAM_CATEGORY_ID = "categoryId";
	private static final String PARAM_CATEGORY_NAME = "categoryName";
	private static final Logger LOG = LoggerFactory.getLogger(TacticsActivity.class);
	
	private ChessBoardView chessboardView;
	private Button nextButton;
	private Button prevButton;
	
	/**
	 * Stays null until the first tactic is applied, and is set back to null after a successful
	 * report. It is also set when the tactic turns out to be unusable.
	 */
	private TacticModel currentTactic;
	private CategoryModel category;
	private TacticsStore store;
	private ProgressDialog loadingDialog;
	private TextView whoseMove;
	private LinearLayout navContainer;
	private TextView prevResultSummary;
	private Button resetButton;
	/**
	 * Start position of the last usable tactic. The share diagram and moveDescription read it. An
	 * unusable tactic leaves it at its previous value.
	 */
	private String currentFen;
	private Button shareButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tactics);
		whoseMove = findViewById(R.id.whosemove);
		RelativeLayout rootContainer = findViewById(R.id.chessboard_parent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		category = readCategoryFromIntent();
		LOG.info("Category: {}", category);
		// With no usable category in the intent, category id 1 named "Sample Problems" is used, so
		// category is never null after this point.
		if (category == null) {
			category = new CategoryModel();
			category.setId(1);
			category.setName("Sample Problems");
		}
		setTitle(category.getName());
		store = App.get().getTacticsStore();
		// The board is square and sized to the shorter side of the screen, so it fits in either
		// orientation.
		int width = boardWidth();
		GridView chessboard = findViewById(R.id.chessboard);
		chessboard.getLayoutParams().width = width;
		chessboard.getLayoutParams().height = width;
		final ChessBoardAdapter chessBoardAdapter = new ChessBoardAdapter(this, width);
		chessboard.setAdapter(chessBoardAdapter);
		prevResultSummary = findViewById(R.id.prevResultSummary);
		this.chessboardView = new ChessBoardView(this, rootContainer, chessboard, width);
		chessboardView.setOrientationListener(chessBoardAdapter);
		this.navContainer = findViewById(R.id.container_nav);
		prevButton = findViewById(R.id.button_prevLocal);
		prevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prevLocalTactic();
			}
		});
		nextButton = findViewById(R.id.button_nextLocal);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextLocalTactic();
			}
		});
		
		resetButton = findViewById(R.id.button_reset);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetTactic();
			}
		});
		shareButton = findViewById(R.id.button_share);
		// Stays disabled until updateForCurrentTactic runs, because before then currentFen is null
		// and there is no diagram to draw.
		shareButton.setEnabled(false);
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// FileProvider.getUriForFile can only build a URI for a file inside a directory
				// the provider is configured to expose. This folder has to be one of those.
				File diagramsDir = new File(getFilesDir(), "diagrams");
				if(!diagramsDir.exists()) {
					diagramsDir.mkdir();
				}
				File file = null;
				try {
					// Each share creates a new uniquely named "tactic…png" file instead of
					// overwriting an earlier one.
					file = File.createTempFile("tactic", ".png", diagramsDir);
					FileOutputStream out = new FileOutputStream(file);
					Bitmap diagram = DiagramCreator.createDiagram(TacticsActivity.this, currentFen, moveDescription());
					// PNG is lossless, so Bitmap.compress ignores the quality value of 100.
					diagram.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					// With no diagram written there is nothing to share.
					e.printStackTrace();
					return;
				}

				Uri uri = FileProvider.getUriForFile(TacticsActivity.this, "com.belsatia.tactics.fileprovider", file);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(intent, "Share Tactic"));
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A tactic is fetched only when none is loaded, so coming back to the activity keeps the
		// puzzle in progress.
		if (currentTactic == null) {
			nextTactic();
		}
	}
	
	private void showResetButton() {
		// The nav container's weight sum follows the reset button: 3 while it is shown, 2 while it
		// is gone.
		navContainer.setWeightSum(3);
		resetButton.setVisibility(View.VISIBLE);
	}
	
	private void hideResetButton() {
		navContainer.setWeightSum(2);
		resetButton.setVisibility(View.GONE);
	}
	
	/**
	 * Builds the caption for the shared diagram from the side to move in the FEN and the category
	 * name. For example, White to move in "Sample Problems" gives "White - Sample Problems".
	 */
	private String moveDescription() {
		StringBuilder moveDescriptionBuilder = new StringBuilder();
		FenParser parser = new FenParser(currentFen);
		moveDescriptionBuilder.append(parser.whitesMove() ? "White" : "Black").append(" - ").append(category.getName());
		return moveDescriptionBuilder.toString();
	}

	/**
	 * The id extra defaults to -1, so a missing or negative id returns null. The name may be null
	 * even when the id is valid.
	 */
	private CategoryModel readCategoryFromIntent() {
        CategoryModel category = new CategoryModel();
        category.setId(getIntent().getIntExtra(PARAM_CATEGORY_ID, -1));
        category.setName(getIntent().getStringExtra(PARAM_CATEGORY_NAME));
        if (category.getId() < 0) {
            category = null;
        }
        return category;
    }
	
	public static void writeCategoryToIntent(CategoryModel category, Intent in) {
		in.putExtra(PARAM_CATEGORY_ID, category.getId());
		in.putExtra(PARAM_CATEGORY_NAME, category.getName());
	}

	/**
	 * Re-applies the same tactic, which rebuilds the board and tracker from its FEN. A result
	 * already recorded on it is kept.
	 */
	private void resetTactic() {
		applyTactic(currentTactic);
	}
	
	private void reportTacticSelected() {
		showLoadingDialog();
		if (currentTactic != null) {
			new ReportTacticQuery(App.get(), currentTactic.getId(), currentTactic.getVersion()) {

				@Override
				protected void querySuccess(String content) {
					hideLoadingDialog();
					// currentTactic is cleared and nextTactic is forced, so the reported tactic is
					// replaced whatever its result. With currentTactic null, the query carries no
					// current id.
					currentTactic = null;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							nextTactic(true);
						}
					});
				}

				@Override
				protected void queryError(String message) {
					hideLoadingDialog();
					showError("Error reporting tactic");
				}
			}.execute();
		}
	}

	/**
	 * Asks for the tactic before the current one in this category. A null result means the current
	 * tactic is the first one.
	 */
	private void prevLocalTactic() {
		hideResetButton();
		showLoadingDialog();
		LOG.info("Current tactic: {}", currentTactic);
		final PrevTacticQuery prevTacticQuery = new PrevTacticQuery(App.get(),
				new EntityQuery.QueryCallback<TacticModel>() {

					@Override
					public void onQueryError(String message) {
						hideLoadingDialog();
						Toast.makeText(TacticsActivity.this, "Error loading previous tactic", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onQueryComplete(TacticModel result) {
						hideLoadingDialog();
						if (result == null) {
							Toast.makeText(TacticsActivity.this, "Already at first tactic for category", Toast.LENGTH_LONG).show();
						} else {
							applyTactic(result);
						}
					}
				}, category == null ? null : category.getId(), currentTactic != null ? currentTactic.getId() : null);
		prevTacticQuery.execute();
	}

	private void nextLocalTactic() {
		hideResetButton();
		// Moving forward is allowed only after the current tactic has a result, or when none is
		// loaded. Otherwise the tap does nothing.
		if (currentTactic == null || currentTactic.getResult() != null) {
			nextTactic();
		}
	}
	
	private void nextTactic() {
		nextTactic(false);
	}

	private void nextTactic(final boolean forced) {
		hideResetButton();
		// forced skips the result check. The report flow uses it after clearing currentTactic.
		if (forced || currentTactic == null || currentTactic.getResult() != null) {
			showLoadingDialog();
			// runOnUiThread runs the action at once when called on the UI thread, and posts it
			// otherwise.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TacticsQuery query = new TacticsQuery(App.get(),
							new EntityQuery.QueryCallback<TacticModel>() {

								@Override
								public void onQueryError(String message) {
									Toast.makeText(TacticsActivity.this.getApplicationContext(), message,
											Toast.LENGTH_LONG).show();
									hideLoadingDialog();
								}

								@Override
								public void onQueryComplete(TacticModel result) {
									hideLoadingDialog();
									if (result == null) {
										onQueryError("No more problems for this category");
									} else {
										// When the server returns the tactic already shown, the
										// user sees the message, but the tactic is still applied.
										// The board then restarts the same puzzle.
										if (currentTactic != null && currentTactic.getId().equals(result.getId())) {
											onQueryError("No more problems for this category");
										}
										applyTactic(result);
									}
								}
							}, category == null ? null : category.getId(), currentTactic != null ? currentTactic.getId() : null);
					query.execute();
				}
				
			});			
		}
	}
	
	/**
	 * currentTactic is set before validation, so reset and report act on this tactic even when it
	 * lacks a FEN or a move list.
	 */
	private void applyTactic(TacticModel tactic) {
		this.currentTactic = tactic;
		if (tactic.getFen() == null || tactic.getMoveList() == null) {
			showError("Problem with tactic. You can report this by hitting the report tactic button in the options menu.");
		} else {
			this.currentFen = tactic.getFen();
			updateForCurrentTactic();	
		}
	}

	/**
	 * Each call builds a new board from the FEN and a new tracker from the root of the move tree,
	 * so Retry starts the line over. The new tracker replaces the previous listener on the board
	 * view.
	 */
	private void updateForCurrentTactic() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				shareButton.setEnabled(true);
			}
		});
		ChessBoard board = new ChessBoard();
		board.setPositionFromFen(currentTactic.getFen());
		updateBoard(board);
		MoveParser moveParser = new MoveParser();
		TacticTracker tracker = new TacticTracker(
				moveParser.parse(currentTactic.getMoveList()));
		// The side to move is taken from the colour of the tree's first move, not from the FEN.
		setWhoseMoveText(tracker.whiteMovesFirst());
		tracker.setResultListener(this);
		chessboardView.setMoveListener(tracker);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// For a tactic already attempted, the summary shows the earlier outcome: green
				// 0xFF2E7D32 for correct, red 0xFFF44336 for incorrect. The nav buttons are also
				// made visible.
				if (currentTactic.getResult() == null) {
					prevResultSummary.setVisibility(View.GONE);
				} else {
					navContainer.setVisibility(View.VISIBLE);
					if (currentTactic.getResult()) {
						prevResultSummary.setBackgroundColor(0xFF2E7D32);
						prevResultSummary.setText("Result was correct");
					} else {
						prevResultSummary.setBackgroundColor(0xFFF44336);
						prevResultSummary.setText("Result was incorrect");
					}
					prevResultSummary.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void setWhoseMoveText(final boolean whiteToMove) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				whoseMove.setText(whiteToMove?"White to Move":"Black to Move");
				
			}
		});
	}

	private void updateBoard(final ChessBoard board) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				chessboardView.setPosition(board);
				
			}
		});
	}
	
	/**
	 * The dialog is created once and reused. It is skipped while the activity is finishing. Back
	 * cancels it, but a touch outside does not.
	 */
	private void showLoadingDialog() {
		if (!this.isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setCancelable(true);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setMessage("Loading...");
			}
			loadingDialog.show();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled here, shown or hidden, so its window is not left attached to a destroyed
		// activity.
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	private void hideLoadingDialog() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (loadingDialog != null) {
					// Hidden rather than dismissed, so showLoadingDialog can show the same
					// instance again.
					loadingDialog.hide();
				}
			}
		});
	}
	
	/**
	 * Shorter screen side in pixels. For example, a 1080×1920 display gives 1080.
	 */
	private int boardWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		return Math.min(point.x, point.y);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tactics, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The home arrow closes the activity, the report item reports the current tactic, and all
		// other items go to the superclass.
		case android.R.id.home:
			finish();
			break;
		case R.id.action_report:
			reportTacticSelected();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Called by the tracker when a user move matches no branch.
	 */
	@Override
	public void onError() {
		showResultDialog(false);
	}

	@Override
	public void onSuccess() {
		showResultDialog(true);
	}
	
	/**
	 * Builds the dialog in code. It is not cancelable, so the user must press Next Problem, Stop
	 * or Retry (Retry appears only after a wrong answer). Every call posts a result, so a retried
	 * attempt that ends posts again.
	 */
	public void showResultDialog(final boolean correct) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(50, 30, 50, 50);
		final Dialog dialog = new Dialog(this);
		TextView resultText = new TextView(this);
		resultText.setGravity(Gravity.CENTER);
		resultText.setText(correct?"Correct!":"Wrong");
		resultText.setTextColor(Color.BLACK);
		resultText.setTextSize(25);
		resultText.setPadding(200, 20, 200, 20);
		layout.addView(resultText);
		TextView scoreText = new TextView(this);
		scoreText.setGravity(Gravity.CENTER);
		scoreText.setTextSize(18);
		scoreText.setText(correct?"+1 point":"No points");
		scoreText.setPadding(20, 20, 20, 40);
		scoreText.setTextColor(Color.DKGRAY);
		layout.addView(scoreText);
		Button nextProblemButton = (Button) getLayoutInflater().inflate(R.layout.button, null);
		nextProblemButton.setText("Next Problem");
		nextProblemButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// nextTactic fetches only once the tactic has a result, and postResult sets that
				// result on the worker thread.
				nextTactic();
			}
		});
		layout.addView(nextProblemButton);
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
		layout.addView(space);
		Button stopButton = (Button) getLayoutInflater().inflate(R.layout.button, null);
		stopButton.setText("Stop");
		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navContainer.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});
		layout.addView(stopButton);
		if (!correct) {
			Space retrySpace = new Space(this);
			retrySpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
			layout.addView(retrySpace);
			Button retryButton = (Button) getLayoutInflater().inflate(R.layout.button, null);
			retryButton.setText("Retry");
			retryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateForCurrentTactic();
					dialog.dismiss();
				}
			});
			layout.addView(retryButton);
		}
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		// The outcome is posted as soon as the dialog appears, whichever button is pressed later.
		store.postResult(currentTactic, correct);
		this.showResetButton();
	}
	
	private void showError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("Error");
		builder.setPositiveButton("OK", null);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The tracker passes its reply as the stored move text, with "=" and the promotion letter
	 * appended when there is one, for example "e8=Q". The board view plays it.
	 */
	@Override
	public void onNextMove(String terse) {
		this.chessboardView.makeMove(terse);
	}

}
