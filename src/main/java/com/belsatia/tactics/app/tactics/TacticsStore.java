/*
 * Keeps tactics fetched per category and sends answer results to the server. postResult marks a
 * tactic's result and sends a TacticResultQuery, both on App.worker(). Each CategoryQueue holds
 * fetched tactics in arrival order, the listeners waiting for a tactic, and the time the current
 * request started. TacticQueryCallback moves query responses onto the worker thread, where the
 * queue handles them. A response either gives waiting listeners the next queued tactic or reports
 * an error when nothing is queued, and then ends the request by dropping the listeners and the
 * start time.
 */
package com.belsatia.tactics.app.tactics;

import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.model.TacticModel;
import com.belsatia.tactics.app.query.ListResponseQuery;
import com.belsatia.tactics.app.query.TacticResultQuery;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TacticsStore {

	/**
	 * Keyed by server category id. clear() allows for it being null.
	 */
	private Map<Integer, CategoryQueue> tacticsByServerCategoryId = null;
	private App app;

	public TacticsStore(App app) {
		this.app = app;
	}

	public void clear() {
		if (tacticsByServerCategoryId != null) {
			tacticsByServerCategoryId.clear();
		}
	}

	public void postResult(final TacticModel tactic, final boolean correct) {
		App.worker().post(new Runnable() {
			@Override
			public void run() {
				// The result is set on the worker thread, so code on the UI thread may see it only
				// later.
				tactic.setResult(correct);
				TacticResultQuery tacticResultQuery = new TacticResultQuery(app, tactic.getId(), correct);
				tacticResultQuery.execute();
			}
		});
	}

	public interface TacticAvailableListener {
		public void onTacticAvailable(TacticModel tactic);

		public void onTacticFetchError(String message);
	}

	/**
	 * Both outcomes are posted to the worker, so queue changes caused by responses run there
	 * rather than on the thread that delivered the response.
	 */
	private class TacticQueryCallback implements ListResponseQuery.QueryCallback<TacticModel> {
		private CategoryQueue queue;

		public TacticQueryCallback(CategoryQueue queue) {
			this.queue = queue;
		}

		@Override
		public void onQueryError(final String message) {
			App.worker().post(new Runnable() {

				@Override
				public void run() {
					queue.queryErrored(message);
				}
			});
		}

		@Override
		public void onQueryComplete(final List<TacticModel> result) {
			App.worker().post(new Runnable() {
				@Override
				public void run() {
					queue.querySuccess(result);
				}
			});
		}
	}

	private class CategoryQueue {
		private List<TacticModel> nextTactics = new LinkedList<TacticModel>();
		private TacticModel lastReturned = null;
		private Long requestTime = null;
		private List<TacticAvailableListener> listeners = new ArrayList<TacticAvailableListener>();
		private Integer serverCategoryId;

		public CategoryQueue(Integer serverCategoryId) {
			this.serverCategoryId = serverCategoryId;
		}

		public TacticModel getLastReturned() {
			return lastReturned;
		}

		/**
		 * Removes the head of the queue and remembers it as lastReturned. On an empty queue it
		 * returns null and leaves lastReturned unchanged.
		 */
		public TacticModel popNext() {
			if (nextTactics.isEmpty()) {
				return null;
			} else {
				lastReturned = nextTactics.remove(0);
				return lastReturned;
			}
		}

		/**
		 * Drops the listeners, so each waiter is told about a given request only once.
		 */
		private void queryComplete() {
			requestTime = null;
			listeners.clear();
		}

		public void queryErrored(String message) {
			for (TacticAvailableListener listener : listeners) {
				listener.onTacticFetchError(message);
			}
			queryComplete();
		}

		public void querySuccess(List<TacticModel> result) {
			List<TacticModel> tactics = new ArrayList<TacticModel>(result);
			String username = app.getUserContextManager().username();
			if(StringUtils.isNotEmpty(username)) {
				for(TacticModel t: tactics) {
					t.setUsername(username);
					System.out.println("ARDEBUG: " + t);
				}
			}
			nextTactics.addAll(tactics);
			// With nothing queued, waiters hear the fetch failed and the request ends.
			if (nextTactics.isEmpty()) {
				queryErrored("No more problems for this category");
			} else {
				if (!listeners.isEmpty()) {
					// Only one tactic is popped, and every waiting listener receives that same
					// tactic.
					TacticModel next = popNext();
					for (TacticAvailableListener listener : listeners) {
						listener.onTacticAvailable(next);
					}
				}
				queryComplete();
			}
		}

		public void fetchMore(TacticAvailableListener listener) {
			listeners.add(listener);
			// A request older than 30 seconds no longer counts as in progress, so the start time
			// is reset to now.
			if (!queryInProgress()) {
				requestTime = System.currentTimeMillis();
			}
		}

		// A request counts as in progress for 30 seconds after it was started.
		private boolean queryInProgress() {
			// Example: a request started at 100000 ms still counts at 129999 ms. At 130000 ms it
			// does not, because 100000 > 100000 is false.
			return requestTime != null && (requestTime > (System.currentTimeMillis() - 30000l));
		}
	}

}
