/*
 * Runs the leaderboard against the local score server that AppTest starts: device registration,
 * score submission with ranks, name and email updates, and paging. Each call is answered over
 * HTTP, so the helpers wait for a visible effect (the player name, the global-rank text or a
 * toast) while the main looper runs. Devices get the names Player1, Player2 and so on in the order
 * they first register, and device-1 registers when the app starts.
 */
package com.dalrerio.freefunjump;

import static org.junit.Assert.assertEquals;

import com.dalrerio.scores.DalrerioBoard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LeaderboardTest extends AppTest {

	/** Waits for the registration that the app's start sent for device-1. */
	private static void started() throws InterruptedException {
		// MainActivity.onCreate has already sent the registration, so only its answer is awaited.
		waitFor(() -> DalrerioBoardHandler.initializedLeaderboard);
	}

	/** Registers the device and waits for its name. */
	private void register(String device, String name) throws InterruptedException {
		setDevice(device);
		DalrerioBoardHandler.initialize(activity);
		// The expected name identifies the device because names follow the order of first
		// registration.
		waitFor(() -> name.equals(DalrerioBoardHandler.PlayerName));
	}

	/** Submits a score in the mode of this index and waits for the ranks the server gives. */
	private void submit(int points, int mode) throws InterruptedException {
		// Clearing the text first makes the wait end on this submission's answer rather than an
		// earlier one.
		Home.getInstance().globalRankText.setText("");
		DalrerioBoardHandler.submitScore(activity, points, mode);
		waitFor(() -> Home.getInstance().globalRankText.length() > 0);
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void startRegistersTheDevice() throws InterruptedException {
		started();
		assertEquals("Player1", DalrerioBoardHandler.PlayerName);
		assertEquals("device-1", DalrerioBoard.deviceId);
	}

	@Test
	public void submittedScoreShowsRanksAndRows() throws InterruptedException {
		started();
		register("device-2", "Player2");
		submit(70, 0);
		submit(30, 1);
		register("device-1", "Player1");
		// The score goes to mode 0, but the rows fetched afterwards follow Home.currentMode, so in
		// the end they show mode 1's board.
		Home.currentMode = 1;
		submit(50, 0);
		// In mode 0 the 50 ranks behind 70 both overall and in the last day, so both ranks are 2.
		// The player's own row shows Me in place of the name.
		assertEquals("Global Rank: 2", Home.getInstance().globalRankText.getText().toString());
		assertEquals("Today's Rank: 2", Home.getInstance().dailyrankText.getText().toString());
		assertEquals("2 Me 50", row(1));
		// then ranks 1..10 of the current mode replace the rows it holds
		waitFor(() -> row(0).equals("1 Player2 30"));
	}

	@Test
	public void scoreBeforeRegistrationIsDropped() throws InterruptedException {
		started();
		setDevice("device-2");
		// Submitting while unregistered registers device-2 and drops the 100, which is why a later
		// 5 still ranks first.
		DalrerioBoardHandler.initializedLeaderboard = false;
		DalrerioBoardHandler.submitScore(activity, 100, 0);
		waitFor(() -> "Player2".equals(DalrerioBoardHandler.PlayerName));
		submit(5, 0);
		assertEquals("1 Me 5", row(0));
	}

	@Test
	public void userNameAndEmailAreUpdated() throws InterruptedException {
		started();
		DalrerioBoardHandler.updateUserName(activity, "Ann", "ann@example.com");
		// The success toast comes after the server accepted the change; both values are stored by
		// then.
		waitForToast("Updated Successful");
		assertEquals("Ann", DalrerioBoardHandler.PlayerName);
		assertEquals("ann@example.com", DalrerioBoardHandler.emailId);
	}

	@Test
	public void takenNameKeepsThePlayerName() throws InterruptedException {
		started();
		register("device-2", "Player2");
		// Player1 belongs to device-1, so the server refuses the name and Player2 stays.
		DalrerioBoardHandler.updateUserName(activity, "Player1", null);
		waitForToast("The user name is taken");
		assertEquals("Player2", DalrerioBoardHandler.PlayerName);

		// an email without "@" is not sent, so the server keeps none
		DalrerioBoardHandler.updateUserName(activity, "Bea", "bea.example.com");
		waitForToast("Updated Successful");
		// No email was sent, so emailId keeps the value that AppTest set.
		assertEquals("EmailId", DalrerioBoardHandler.emailId);
	}

	@Test
	public void leaderboardPagesForwardAndBack() throws InterruptedException {
		started();
		for (int i = 1; i <= 7; i++) {
			register("device-" + i, "Player" + i);
			submit(i * 10, 0);
		}
		// Seven players submitted once each, so mode 0 holds ranks 1 to 7, from 70 down to 10.
		waitFor(() -> DalrerioBoardHandler.maxPlayerIndex == 7);
		// The window going back is clamped to start at rank 1, so it covers ranks 1 to 5 and the
		// upper bound becomes 5.
		DalrerioBoardHandler.fetchNextScore(activity, false, 0);
		waitFor(() -> DalrerioBoardHandler.maxPlayerIndex == 5);
		// Forward asks for ranks 6 to 10; only 6 and 7 exist, so the bounds become the ranks
		// actually returned.
		DalrerioBoardHandler.fetchNextScore(activity, true, 0);
		waitFor(() -> row(0).equals("6 Player2 20") && row(1).equals("7 Player1 10"));
		assertEquals(6, DalrerioBoardHandler.minPlayerIndex);
		assertEquals(7, DalrerioBoardHandler.maxPlayerIndex);
		DalrerioBoardHandler.fetchNextScore(activity, false, 0);
		// Back from 6 gives ranks 1 to 5. device-7, registered last, holds 70 and shows as Me.
		waitFor(() -> row(0).equals("1 Me 70"));
	}

	@Test
	public void pagingWindowsKeepToFiveRanksFromOne() throws InterruptedException {
		started();
		DalrerioBoardHandler.maxPlayerIndex = 10;
		// Forward starts just past maxPlayerIndex and spans five ranks: 10 gives 11 to 15. The
		// bounds are checked straight after the call, so they are set before any answer arrives.
		DalrerioBoardHandler.fetchNextScore(activity, true, 0);
		assertEquals(11, DalrerioBoardHandler.minrank);
		assertEquals(15, DalrerioBoardHandler.maxrank);
		DalrerioBoardHandler.minPlayerIndex = 11;
		// Back ends just before minPlayerIndex: 11 gives 6 to 10.
		DalrerioBoardHandler.fetchNextScore(activity, false, 0);
		assertEquals(6, DalrerioBoardHandler.minrank);
		assertEquals(10, DalrerioBoardHandler.maxrank);
		DalrerioBoardHandler.minPlayerIndex = 3;
		// From 3 the window would start below rank 1, so it is moved up to 1 to 5.
		DalrerioBoardHandler.fetchNextScore(activity, false, 0);
		assertEquals(1, DalrerioBoardHandler.minrank);
		assertEquals(5, DalrerioBoardHandler.maxrank);
	}

	@Test
	public void replyOtherThan0000LeavesTheBounds() throws InterruptedException {
		started();
		submit(40, 0);
		waitFor(() -> DalrerioBoardHandler.maxPlayerIndex == 1);
		// The server has never registered this id and answers code 0001, so neither the fetch nor
		// the name update may change the bounds or the name.
		DalrerioBoard.deviceId = "unknown-device";
		DalrerioBoardHandler.fetchNextScoreFinal(activity, 6, 10, 0);
		DalrerioBoardHandler.updateUserName(activity, "Cy", null);
		// The toast shows the result text of the 0001 answer.
		waitForToast("Unknown device");
		assertEquals(1, DalrerioBoardHandler.minPlayerIndex);
		assertEquals(1, DalrerioBoardHandler.maxPlayerIndex);
		assertEquals("Player1", DalrerioBoardHandler.PlayerName);
	}

}
