/*
 * Runs JalneTorGame on a HeadlessApplication, which supplies Gdx.app and preferences, with a
 * mocked GL20 behind every texture and shader. Before each test, mocked Graphics, Input and Net
 * give a 540x960 screen and a fixed 0.05 s frame. They also give a touch that the test steers
 * through fields. Each frame() is one render, so the game moves only when a test asks. The playing
 * helpers read game.array and hold the screen for a circle or release it for a square.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.JalneTorGame.GameState;
import com.jalnetor.game.desktop.DesktopActionResolver;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.IntBuffer;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.mockito.Mockito.*;

/**
 * Drives JalneTorGame headless through create() and render(), as the desktop launcher joins it,
 * with the screen, the touch and the platform's net replaced by mocks.
 */
public class JalneTorGameTest {
    static final int W = 540, H = 960;
    JalneTorGame game;
    ActionResolver resolver;
    Net net;
    /**
     * The mocked Input reads these fields at each call, so setting them before frame() decides
     * what the next render sees.
     */
    boolean touched;
    int touch_x, touch_y;

    @BeforeClass
    public static void backend() {
        // Without desktop natives for this machine the backend cannot start, so the class is
        // skipped, not failed.
        String arch = System.getProperty("os.arch");
        assumeTrue("libGDX 1.5.5 ships desktop natives for x86 only, not for " + arch, arch.matches("x86|i386|amd64|x86_64"));
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.renderInterval = -1; // the tests render frames themselves
        // The empty adapter only brings up the backend's Gdx globals; the game under test is
        // created and rendered by hand.
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        Gdx.app.setLogLevel(Application.LOG_NONE); // the stand-in's lines, hundreds of them here
        // Shaders compile and link, and every GL object gets a handle.
        Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
            String name = invocation.getMethod().getName();
            // glGetShaderiv reports 1 for every query, but glGetProgramiv does so only for
            // GL_LINK_STATUS. The value goes into index 0 of the IntBuffer, where it is read back.
            if (name.equals("glGetShaderiv") || (name.equals("glGetProgramiv") && invocation.getArgument(1).equals(GL20.GL_LINK_STATUS)))
                ((IntBuffer) invocation.getArgument(2)).put(0, 1);
            return invocation.getMethod().getReturnType() == int.class ? 1 : RETURNS_DEFAULTS.answer(invocation);
        });
    }

    @Before
    public void start() {
        // Clearing and flushing the Prefs file keeps best and games from one test out of the next.
        Gdx.app.getPreferences("Prefs").clear();
        Gdx.app.getPreferences("Prefs").flush();
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(W);
        when(graphics.getHeight()).thenReturn(H);
        // With every frame at 0.05 s, growth and fall per frame are fixed and twenty frames make
        // one second.
        when(graphics.getDeltaTime()).thenReturn(0.05f);
        Gdx.graphics = graphics;
        Input input = mock(Input.class);
        when(input.isTouched()).thenAnswer(i -> touched);
        when(input.getX()).thenAnswer(i -> touch_x);
        when(input.getY()).thenAnswer(i -> touch_y);
        Gdx.input = input;
        Gdx.net = net = mock(Net.class);
        // The spy keeps the real calls while letting tests verify them or override getBannerHeight
        // with doReturn.
        resolver = spy(new DesktopActionResolver());
        game = new JalneTorGame(resolver);
        game.create();
    }

    void frame(boolean touch) {
        touched = touch;
        game.render();
    }

    void touch_at(But button) {
        // The middle of the click area, truncated to int: for y from 780 to 860 the touch lands at
        // 820.
        touch_x = (int) ((button.x_from + button.x_to_click) / 2);
        touch_y = (int) ((button.y_from_click + button.y_to_click) / 2);
    }

    /** Presses on from, holds, moves to to and releases there. */
    void press(But from, But to) {
        frame(false); // the menu takes a press only after it has seen a release
        touch_at(from);
        // Two held frames on the start button, then one on the end button and a release there, so
        // the game sees where the press began and where it ended.
        frame(true);
        frame(true);
        touch_at(to);
        frame(true);
        frame(false);
    }

    void tap(But button) {
        press(button, button);
    }

    /** The moving figure nearest the player, which is the next to reach it. */
    Figure next_figure() {
        // The lowest sprite y wins, since figures fall toward the bottom. With nothing moving this
        // gives null, and the helpers calling .type throw.
        Figure next = null;
        for (Figure f : game.array)
            if (f.move && (next == null || f.sp.getY() < next.sp.getY())) next = f;
        return next;
    }

    /** Held for a circle, released for a square. */
    void score_to(int points) {
        while (game.points < points) frame(next_figure().type == 2);
    }

    /**
     * Gives the touch opposite to score_to's, held for a square and released for a circle, until
     * the round leaves RUNNING.
     */
    void lose() {
        while (game.state == GameState.RUNNING) frame(next_figure().type == 1);
    }

    @Test
    public void start_shows_the_menu_and_dispose_frees_the_textures() {
        // The batch mock records every draw and the font spies record text. A Sprite reaches the
        // batch as its texture and 20 floats from offset 0: four corners of five floats.
        game.batch = mock(SpriteBatch.class);
        game.play.font = spy(game.play.font);
        game.ranking.font = spy(game.ranking.font);
        game.rate.font = spy(game.rate.font);
        game.titleFont = spy(game.titleFont);
        game.lastFont = spy(game.lastFont);
        game.bestFont = spy(game.bestFont);
        game.gamesFont = spy(game.gamesFont);
        frame(false);

        assertEquals(GameState.MENU, game.state);
        verify(game.batch).draw(same(game.playTexture), any(float[].class), eq(0), eq(20)); // PLAY
        verify(game.batch, times(2)).draw(same(game.buttonTexture), any(float[].class), eq(0), eq(20)); // RANKING, RATE APP
        verify(game.batch, times(3)).draw(same(game.boxTexture), any(float[].class), eq(0), eq(20)); // LAST, BEST, GAMES
        verify(game.play.font).draw(game.batch, "PLAY", game.text_from_x_play, game.text_from_y_play);
        verify(game.ranking.font).draw(game.batch, "RANKING", game.text_from_x_ranking, game.text_from_y_ranking);
        verify(game.rate.font).draw(game.batch, "RATE APP", game.text_from_x_rate, game.text_from_y_rate);
        verify(game.lastFont).draw(same(game.batch), eq("LAST"), anyFloat(), anyFloat());
        verify(game.bestFont).draw(same(game.batch), eq("BEST"), anyFloat(), anyFloat());
        verify(game.gamesFont).draw(same(game.batch), eq("GAMES"), anyFloat(), anyFloat());
        verify(game.titleFont).draw(same(game.batch), eq("SQUAREBALL"), anyFloat(), anyFloat());
        // The title's box is measured on the drawn text and centred with it.
        assertEquals(game.titleFont.getBounds("SQUAREBALL").width, game.text_width_title, 1);
        assertEquals(W / 2f, game.titleBackground.getX() + game.titleBackground.getWidth() / 2, 2);

        game.dispose();
        verify(Gdx.gl, atLeast(8)).glDeleteTexture(anyInt());
    }

    @Test
    public void a_button_grows_while_held_on_it_and_shrinks_back_off_it() {
        frame(false);
        touch_at(game.ranking);
        // Ten frames at 0.025 a frame would pass max_scale without its cap.
        for (int i = 0; i < 10; i++) frame(true);
        float grown = game.ranking.sp.getScaleX();
        assertTrue(grown > 1 && grown <= But.max_scale);
        assertEquals(1, game.play.sp.getScaleX(), 0);

        touch_x = 0; // dragged off every button, still held
        frame(true);
        assertTrue(game.ranking.sp.getScaleX() < grown);
        // Shrinking 0.025 a frame brings 1.1 to 1 in four frames, so ten released frames end
        // exactly at 1.
        for (int i = 0; i < 10; i++) frame(false);
        assertEquals(1, game.ranking.sp.getScaleX(), 0);

        // A press that ended off every button did nothing.
        assertEquals(GameState.MENU, game.state);
        verify(resolver, never()).getLeaderboardGPGS();
    }

    @Test
    public void a_button_fires_only_when_the_press_began_and_ended_on_it() {
        // Each press starts on one button and ends on another, covering all three, and none may
        // fire.
        press(game.play, game.ranking);
        press(game.ranking, game.rate);
        press(game.rate, game.play);
        assertEquals(GameState.MENU, game.state);
        verify(resolver, never()).getLeaderboardGPGS();
        verify(net, never()).openURI(anyString());

        tap(game.play);
        assertEquals(GameState.RUNNING, game.state);
    }

    @Test
    public void play_drops_squares_and_circles_that_score_when_the_touch_matches() {
        tap(game.play);
        assertEquals(GameState.RUNNING, game.state);
        boolean square = false, circle = false;
        // Holding exactly when the next figure is a circle scores every figure, so the round never
        // ends before 20 points.
        while (game.points < 20) {
            Figure next = next_figure();
            frame(next.type == 2);
            // The player's piece follows the touch: the circle piece while held, the square piece
            // when released.
            assertSame(touched ? game.pieceCircleTexture : game.pieceSquareTexture, game.piece.getTexture());
            for (Figure f : game.array) {
                if (!f.move) continue;
                assertSame(f.type == 1 ? game.squareTexture : game.circleTexture, f.sp.getTexture());
                square |= f.type == 1;
                circle |= f.type == 2;
            }
            assertEquals(GameState.RUNNING, game.state);
        }
        assertTrue(square && circle);
    }

    @Test
    public void figures_stop_at_the_taller_of_the_banner_and_a_tenth_of_the_screen() {
        assertEquals(H / 10, game.static_height_position);
        // A banner of 0 gives a stop height of 96, a tenth of 960. Running create() again picks up
        // the taller banner of 150.
        doReturn(150).when(resolver).getBannerHeight();
        game.create();
        tap(game.play);
        while (game.points < 3) {
            frame(next_figure().type == 2);
            for (Figure f : game.array) if (f.move) assertTrue(f.sp.getY() > 150);
        }
    }

    @Test
    public void figures_come_faster_and_closer_from_5_points_on() {
        tap(game.play);
        // points, separation and seconds to cross h_game of the screen
        double[][] tiers = {{4, 0.6, 1}, {5, 0.5, 0.95}, {14, 0.5, 0.95}, {15, 0.4, 0.9}, {25, 0.32, 0.85},
                {35, 0.2, 0.8}, {50, 0.13, 0.76}, {100, 0.09, 0.73}, {199, 0.09, 0.73}, {200, 0.07, 0.7}};
        // The game derives separation and mult from points during a frame, so one render after
        // setting points shows that tier. Separation is H times the factor, 576 at 4 points. Mult
        // is 0.8 of H over the seconds: 768 at 4 points and about 1097 at 200.
        for (double[] tier : tiers) {
            game.points = (int) tier[0];
            for (Figure f : game.array) f.move = false; // so that no figure scores in this frame
            frame(false);
            assertEquals("separation at " + game.points, H * tier[1], game.separation, 0.5);
            assertEquals("speed at " + game.points, H * 0.8 / tier[2], game.mult, 0.5);
        }
    }

    @Test
    public void a_wrong_touch_ends_the_round_and_updates_the_menu() {
        // A loss after 3 points counts game 1 with best 3. The second round's 1 point makes game 2
        // but leaves best at 3, and submitScoreGPGS gets the round's points with the game total.
        tap(game.play);
        score_to(3);
        lose();
        assertEquals(GameState.MENU, game.state);
        assertEquals(3, (int) game.points);
        assertEquals(3, (int) game.best);
        assertEquals(1, (int) game.games);
        verify(resolver).submitScoreGPGS(3, 1);

        tap(game.play);
        score_to(1);
        lose();
        assertEquals(1, (int) game.points);
        assertEquals(3, (int) game.best); // not beaten
        assertEquals(2, (int) game.games);
        verify(resolver).submitScoreGPGS(1, 2);
    }

    @Test
    public void game_over_asks_for_an_interstitial_about_64_times_in_100_and_the_held_touch_presses_nothing() {
        // At 0.64 a round, 200 rounds ask about 128 times with a standard deviation near 6.8. The
        // bounds 101 to 155 allow about four deviations, so a chance failure is rare.
        for (int round = 0; round < 200; round++) {
            tap(game.play);
            touch_at(game.play);
            while (game.state == GameState.RUNNING) frame(true); // held on a square: wrong
            // The touch stays held on PLAY through the loss, so these frames and the release must
            // not start a new round.
            frame(true);
            frame(true);
            frame(false); // released on PLAY
            assertEquals(GameState.MENU, game.state);
        }
        verify(resolver, times(200)).submitScoreGPGS(eq(0), anyInt());
        int asked = mockingDetails(resolver).getInvocations().stream()
                .filter(i -> i.getMethod().getName().equals("showOrLoadInterstital")).toArray().length;
        assertTrue("asked " + asked + " times in 200", asked > 100 && asked < 156);
    }

    @Test
    public void best_and_games_are_kept_in_prefs_for_the_next_start() {
        tap(game.play);
        score_to(2);
        lose();
        // Reads the Prefs file anew, so the values checked are the ones flushed to disk.
        HeadlessPreferences on_disk = new HeadlessPreferences("Prefs", ".prefs/");
        assertEquals(2, on_disk.getInteger("best"));
        assertEquals(1, on_disk.getInteger("games"));

        // A new game's create() loads best and games back from that file.
        game = new JalneTorGame(resolver);
        game.create();
        assertEquals(2, (int) game.best);
        assertEquals(1, (int) game.games);
    }

    @Test
    public void ranking_asks_the_games_service_for_its_leaderboard() {
        tap(game.ranking);
        verify(resolver).getLeaderboardGPGS();
    }

    @Test
    public void rate_app_opens_the_store_page() {
        tap(game.rate);
        verify(net).openURI("https://play.google.com/store/apps/details?id=com.example.squareball");
    }
}
