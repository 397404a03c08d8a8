/*
 * Drives the start screen's social login panel, the social settings dialog and the game shop's
 * free panel through real clicks. Each outcome is checked in three places: the stored Constant
 * values, the visible views and toasts, and the game server's own record of which player holds a
 * VK or Facebook id. The sign-in account for each test is chosen through system properties that
 * account sets, and they are cleared after every test. The server record is probed with holder,
 * which registers a fresh player and asks to link the id. otherPlayer plants a competing holder
 * the same way before the restore dialog cases.
 */
package com.garbevan.wordsearch;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Social account, social extras and the shop's VK group and VK wall (+5 each).
public class SocialTest extends AppTest {
    /**
     * Every system property the tests set to steer the VK and Facebook sign-ins; clearStubSettings
     * removes all of them after each test, so an account, friend list or cancelled login can't
     * leak into the next test.
     */
    private static final String[] STUB_SETTINGS = {"stub.vk.id", "stub.vk.name", "stub.vk.photo", "stub.vk.friends",
            "stub.vk.login", "stub.facebook.id", "stub.facebook.name", "stub.facebook.photo", "stub.facebook.login"};
    /**
     * Child positions inside socialLoginLinear that connect clicks, so they must follow that
     * layout's order of buttons.
     */
    private static final int VK = 1, FACEBOOK = 2;

    @After
    public void clearStubSettings() {
        for (String name : STUB_SETTINGS)
            System.clearProperty(name);
    }

    @Test
    public void connectingVkOrFacebookSavesTheAccountLinksItOnTheServerAndShowsTheSocialPanel() throws IOException {
        StartActivity start = chooseLanguage(R.id.lang1text);
        String vkPhoto = account("vk", "24001", "Ivan Petrov");
        connect(start, VK);
        assertSocialPanel(start, "Ivan Petrov", vkPhoto);
        assertEquals(24001, Constant.GetVkId(app()));
        // holder asks the server for the same VK id on behalf of a freshly registered player;
        // getting this install's user id back proves the link was stored on the server, not only
        // in Constant.
        assertEquals((int) Constant.GetUserId(app()), holder(24001, ""));

        // Logging out must show the login panel again and zero the stored VK id and name before
        // the Facebook half can connect from the same screen.
        click(openSocialSettings(start), R.id.dialogSocialLogout);
        assertEquals(View.VISIBLE, start.findViewById(R.id.socialLoginLinear).getVisibility());
        assertEquals(0, Constant.GetVkId(app()));
        assertEquals("", Constant.GetSocialName(app()));

        String fbPhoto = account("facebook", "fb24001", "John Smith");
        connect(start, FACEBOOK);
        assertSocialPanel(start, "John Smith", fbPhoto);
        assertEquals("fb24001", Constant.GetFacebookId(app()));
        assertEquals((int) Constant.GetUserId(app()), holder(0, "fb24001"));
        // -1 means the server offers no account for VK 24001, so the logout removed the link on
        // the server rather than only clearing local state.
        assertEquals("the logout unlinked VK on the server", -1, holder(24001, ""));
    }

    @Test
    public void cancelledLoginsChangeNothingAndAnAccountOfAnotherPlayerOffersRestoreOrNewAccount() throws IOException {
        StartActivity start = chooseLanguage(R.id.lang1text);
        account("vk", "24101", "Cancel Led");
        account("facebook", "fb24101", "Cancel Led");
        // The value "cancel" makes both sign-ins abort; the accounts set just above show that a
        // filled-in account alone changes nothing.
        System.setProperty("stub.vk.login", "cancel");
        System.setProperty("stub.facebook.login", "cancel");
        connect(start, VK);
        connect(start, FACEBOOK);
        assertEquals(0, Constant.GetVkId(app()));
        assertEquals("", Constant.GetFacebookId(app()));
        assertEquals(View.VISIBLE, start.findViewById(R.id.socialLoginLinear).getVisibility());
        // Cleared here rather than left for clearStubSettings, because the connects later in this
        // same test must succeed.
        System.clearProperty("stub.vk.login");
        System.clearProperty("stub.facebook.login");

        // "New account": the VK id moves from the other player to this one.
        otherPlayer(24102, "");
        String photo = account("vk", "24102", "Anna Karenina");
        connect(start, VK);
        // Because otherPlayer linked VK 24102 first, connecting with it shows the restore dialog
        // instead of the social panel; it is the latest dialog because connect has already
        // settled.
        Dialog restore = ShadowDialog.getLatestDialog();
        assertTrue(restore.isShowing());
        click(restore, R.id.restoreNewAccountBtn);
        assertFalse(restore.isShowing());
        assertSocialPanel(start, "Anna Karenina", photo);
        // After "New account" the server gives VK 24102 to this install, so holder now reports
        // this player's id instead of the other player's.
        assertEquals((int) Constant.GetUserId(app()), holder(24102, ""));

        // "Restore": this install takes over the other player's account and reopens the start screen.
        JsonObject other = otherPlayer(0, "fb24103");
        account("facebook", "fb24103", "Ben Lee");
        connect(start, FACEBOOK);
        click(ShadowDialog.getLatestDialog(), R.id.restoreRestoreBtn);
        // Restore replaces this install's user id and password with the ones otherPlayer received
        // at registration, then finishes the screen and starts a new StartActivity.
        assertEquals(other.get("user_id").getAsInt(), (int) Constant.GetUserId(app()));
        assertEquals(other.get("password").getAsString(), Constant.GetPassword(app()));
        assertTrue(start.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void socialSettingsDialogInvitesFriendsJoinsEachVkGroupOnceAndSharesToFacebook() {
        StartActivity start = chooseLanguage(R.id.lang1text);
        account("vk", "25001", "Olga Ivanova");
        // Comma-separated friend ids for the VK sign-in; two ids here give two invite rows.
        System.setProperty("stub.vk.friends", "25002,25003");
        connect(start, VK);

        click(openSocialSettings(start), R.id.dialogSocialCallFriends);
        ViewGroup friends = ShadowDialog.getLatestDialog().findViewById(R.id.invite_user_panel);
        // Three children: one row per friend plus the trailing gap view, so an empty friend list
        // would still leave one child.
        assertEquals("two friends and the bottom gap", 3, friends.getChildCount());
        assertTrue(AppStart.shownTexts(friends).contains("Friend 25003"));
        View invite = friends.getChildAt(0).findViewById(R.id.inviteButton);
        invite.performClick();
        settle();
        assertFalse(invite.isEnabled());
        // Inviting one friend counts one toward the social invite achievement and disables that
        // row's button, so the same friend can't be invited twice.
        assertEquals(1, Constant.GetAchivSocialInvite(app()));
        assertToast("FbInviteSuccess");

        click(openSocialSettings(start), R.id.dialogSocialJoin1);
        assertTrue(Constant.GetJoinGroup(app()));
        assertToast("successGarbeVan");
        // The dialog is opened again to check that a joined group's row is hidden in a newly built
        // dialog.
        Dialog settings = openSocialSettings(start);
        assertEquals(View.GONE, settings.findViewById(R.id.dialogSocialJoin1).getVisibility());
        click(settings, R.id.dialogSocialJoin2);
        assertTrue(Constant.GetJoinVKGamesGroup(app()));
        assertToast("successVKGames");
        settings = openSocialSettings(start);
        assertEquals(View.GONE, settings.findViewById(R.id.dialogSocialJoin1).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.dialogSocialJoin2).getVisibility());
        // Logging out of VK frees the login panel for the Facebook half; the two join flags stay
        // set.
        click(settings, R.id.dialogSocialLogout);

        account("facebook", "fb25001", "Kate Winter");
        connect(start, FACEBOOK);
        settings = openSocialSettings(start);
        // Under Facebook the second group row is hidden, while the first row stays and, as the
        // clicks below show, shares to Facebook instead of joining a group.
        assertEquals(View.GONE, settings.findViewById(R.id.dialogSocialJoin2).getVisibility());
        // The same dialog instance is clicked twice here, so CallFriends must leave it usable for
        // the Join1 click.
        click(settings, R.id.dialogSocialCallFriends);
        assertToast("FbInviteSuccess");
        click(settings, R.id.dialogSocialJoin1);
        assertToast("successShareFb");
    }

    @Test
    public void shopFreePanelJoinsTheVkGroupAndPostsToTheVkWallForFiveLettersEachOnce() {
        // lang2 is the Russian interface, which is why the VK toasts below are compared with
        // Russian literals.
        StartActivity start = chooseLanguage(R.id.lang2text);
        GameActivity game = play(start);
        game.findViewById(R.id.game_shop_btn).performClick();
        game.findViewById(R.id.shopToggle).performClick();
        // shopToggle switches the shop to its free panel, whose rows give letters for social
        // actions.
        assertEquals(View.VISIBLE, game.findViewById(R.id.shopLinearFree).getVisibility());
        account("vk", "19001", "Petr Sidorov");
        // account only sets the VK sign-in; nothing is connected yet, so the first join must log
        // in by itself.
        int letters = Constant.GetOneLetterLifeCount(app());

        // Not signed in yet: the join starts the VK login and then joins.
        game.findViewById(R.id.enterToGroup).performClick();
        settle();
        // Worked count: starting from L letters, the join adds 5 (L+5), the repeated join adds
        // nothing, and the wall post adds 5 more (L+10).
        assertEquals(letters + 5, Constant.GetOneLetterLifeCount(app()));
        assertEquals(View.GONE, game.findViewById(R.id.shopJoinLinear1).getVisibility());
        // The hidden row's handler once more: VK answers that the group is joined already, nothing is added.
        game.findViewById(R.id.enterToGroup).performClick();
        settle();
        // The second join must not pay out again: the count stays at L+5 and the error toast is
        // shown.
        assertEquals(letters + 5, Constant.GetOneLetterLifeCount(app()));
        assertEquals("Ошибка при вступлении в группу", ShadowToast.getTextOfLatestToast());

        game.findViewById(R.id.game_shop_btn).performClick();
        game.findViewById(R.id.shopWallPost).performClick();
        settle();
        assertEquals(letters + 10, Constant.GetOneLetterLifeCount(app()));
        assertEquals("Пост размещен на стене", ShadowToast.getTextOfLatestToast());
        // After posting, the wall row is hidden like the group row, so each reward can be taken
        // from the panel only once.
        assertEquals(View.GONE, game.findViewById(R.id.shopWallLinear).getVisibility());
    }

    /** Sets the account the VK or Facebook stand-in signs in with; returns its photo address. */
    private static String account(String sdk, String id, String name) {
        // Built from the game server property, e.g. vk and 24001 give the server base followed by
        // img/vk24001.png; assertSocialPanel expects exactly this string as the stored avatar.
        String photo = System.getProperty("wordsearch.server") + "img/" + sdk + id + ".png";
        System.setProperty("stub." + sdk + ".id", id);
        System.setProperty("stub." + sdk + ".name", name);
        System.setProperty("stub." + sdk + ".photo", photo);
        return photo;
    }

    /** Clicks the VK or the Facebook button of the start screen's login panel. */
    private static void connect(StartActivity start, int button) {
        ((ViewGroup) start.findViewById(R.id.socialLoginLinear)).getChildAt(button).performClick();
        // Sign-in and the server link finish off the main thread, so without settle the assertions
        // that follow would see the old state.
        settle();
    }

    private static Dialog openSocialSettings(StartActivity start) {
        start.findViewById(R.id.socialInfoLinear).performClick();
        // Relies on the click showing the dialog at once; if it showed none, the latest dialog
        // would be a stale one from an earlier step.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Settles after every click because the dialog buttons start server calls and toasts.
        settle();
    }

    private void assertSocialPanel(StartActivity start, String name, String photo) {
        assertEquals(name, Constant.GetSocialName(app()));
        assertEquals(photo, Constant.GetAvatar(app()));
        assertEquals(View.VISIBLE, start.findViewById(R.id.socialInfoLinear).getVisibility());
        // The login panel becomes INVISIBLE, not GONE, once an account is shown.
        assertEquals(View.INVISIBLE, start.findViewById(R.id.socialLoginLinear).getVisibility());
        assertTrue(AppStart.shownTexts(start.findViewById(R.id.socialInfoLinear)).contains(name));
    }

    private void assertToast(String key) {
        assertEquals(localized(key), ShadowToast.getTextOfLatestToast());
    }

    /** A player of another install, registered on the game server and holding the given VK or Facebook id. */
    private static JsonObject otherPlayer(int vkId, String facebookId) throws IOException {
        JsonObject register = new JsonObject();
        register.addProperty("language", 1);
        // Registers a separate player on the server; its answer carries user_id and password,
        // which social copies and the restore case later compares against.
        JsonObject player = post("wordsearchregister", register);
        JsonObject link = social(player, vkId, facebookId);
        // storeAnyway is added only for the planted player; holder sends the plain link and reads
        // the server's offer instead.
        link.addProperty("storeAnyway", true);
        post("wordsearchsocial", link);
        return player;
    }

    /** Whose account the server offers to a new player asking for the id (-1: nobody's; the id then goes to the asker). */
    private static int holder(int vkId, String facebookId) throws IOException {
        JsonObject register = new JsonObject();
        register.addProperty("language", 1);
        // Each call registers a new player, and when nobody holds the id that new player takes it,
        // so a holder call can change the holder seen by later calls.
        JsonObject answer = post("wordsearchsocial", social(post("wordsearchregister", register), vkId, facebookId));
        // The offer comes back under restoreUserInfo with the holder's id, e.g. this install's
        // user id after a VK connect; without that member the result is -1.
        return answer.has("restoreUserInfo") ? answer.getAsJsonObject("restoreUserInfo").get("id").getAsInt() : -1;
    }

    private static JsonObject social(JsonObject player, int vkId, String facebookId) {
        JsonObject link = new JsonObject();
        // user_id and password are copied as JSON elements from the registration answer, so they
        // keep the server's own types.
        link.add("user_id", player.get("user_id"));
        link.add("password", player.get("password"));
        // Ids that are not in use are sent as 0 for VK and "" for Facebook, as the tests pass them
        // when they probe only one network.
        link.addProperty("vk_id", vkId);
        link.addProperty("facebook_id", facebookId);
        return link;
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        // Wraps the string post with JSON on both sides; an answer that isn't a JSON object makes
        // getAsJsonObject throw and fails the test.
        return JsonParser.parseString(post(path, body.toString())).getAsJsonObject();
    }
}
