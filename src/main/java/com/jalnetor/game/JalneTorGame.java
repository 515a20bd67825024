/*
 * Runs a one-screen reflex game on libGDX, with a menu state and a play state that render()
 * switches between every frame. In play, up to four figures fall in a ring toward a player piece.
 * The piece shows a circle while the screen is touched and a square otherwise. A figure that
 * reaches the judging line scores when the touch matches its shape, and the first mismatch ends
 * the run. On game over the best score and game count are stored in Preferences, update_menu
 * re-lays out the menu numbers, and the score goes to the ActionResolver; the menu turns a
 * press-and-release on a button into starting a run via prepare_game, showing rankings or opening
 * an external URI.
 */
package com.jalnetor.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class JalneTorGame extends ApplicationAdapter {
    SpriteBatch batch;
    Texture squareTexture, circleTexture, backgroundTexture, pieceCircleTexture, pieceSquareTexture, playTexture, buttonTexture, boxTexture;
    private Texture titleTexture;
    Sprite piece;
    Sprite background;
    Sprite sprite3,sprite4,sprite5;
    /**
     * Current run's score. It is kept after game over so the menu's LAST box shows it, and only
     * prepare_game resets it.
     */
    Integer points = 0;
    BitmapFont font;
    BitmapFont font4, bestFont,lastFont,bestScoreFont,lastScoreFont,gamesFont,gamesScoreFont;
    BitmapFont titleFont;
    int w,h;
    int publi=35;
    int pixels_move;
    /**
     * Touch state, sampled once at the start of each frame's branch.
     */
    boolean pressed;
    int count=1;
    /**
     * Menu buttons; the MENU branch reads each one's font, sprite and hit bounds x_from,
     * x_to_click, y_from_click and y_to_click.
     */
    But play,ranking,rate;
    private ActionResolver actionResolver;
    /**
     * Ring of four falling figures, built by prepare_game. It is null until the first run, so the
     * RUNNING branch must only be entered after prepare_game.
     */
    Figure[] array;
    /**
     * Index of the most recently spawned figure; the next spawn goes to last+1, wrapping from 3 to
     * 0.
     */
    int last=0;
    /**
     * True while no press position has been recorded; the MENU branch stores first_x and first_y
     * on a touched frame and then clears it.
     */
    boolean first=true;
    float[] positions;
    int first_x,first_y;
    boolean pressed_menu=false, pressed_menu2=false;
    /**
     * letClick arms button handling in the menu. letClick2 is set only after a frame with no
     * touch, so a touch still held from play cannot arm it.
     */
    boolean letClick=false,letClick2=false;
    /**
     * Fractional pixels of fall distance carried over between frames.
     */
    float acu=0;
    /**
     * separation is how far the newest figure must fall before the next one spawns; time is the
     * seconds a figure takes to cover h*h_game, so smaller values mean denser, faster play.
     */
    float separation, time;
    /**
     * Side of the piece and of every figure, 0.1 of the screen height.
     */
    float static_height;
    /**
     * The y at which a falling figure is judged: the larger of the banner height and 0.1h.
     */
    int static_height_position;
    /**
     * Fall speed in pixels per second, always set as h*h_game/time.
     */
    double mult;
    double h_game=0.8;
    Sprite lastScore, bestScore, gamesPlayed, titleBackground;
    Preferences prefs;
    Integer best,games;
    int text_width_title,text_height_title,text_from_x_title,text_from_y_title;
    int text_width_lastscore,text_height_lastscore,text_from_x_lastscore,text_from_y_lastscore;
    int text_width_last,text_height_last,text_from_x_last,text_from_y_last;
    int text_width_best,text_height_best,text_from_x_best,text_from_y_best;
    int text_width_bestscore,text_height_bestscore,text_from_x_bestscore,text_from_y_bestscore;
    int text_width_games,text_height_games,text_from_x_games,text_from_y_games;
    int text_width_gamesscore,text_height_gamesscore,text_from_x_gamesscore,text_from_y_gamesscore;
    int text_from_x_play,text_from_y_play;
    int text_from_x_ranking,text_from_y_ranking;
    int text_from_x_rate,text_from_y_rate;
    float ratio;

    public enum GameState {
        READY, RUNNING, GAMEOVER, MENU
    }

    /**
     * Starts as MENU in create; renderizarJuego has branches only for RUNNING and MENU.
     */
    GameState state;

    public JalneTorGame(ActionResolver actionResolver) {
        this.actionResolver = actionResolver;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        state = GameState.MENU;
        squareTexture = new Texture("cuadrado.PNG");
        circleTexture = new Texture("circulo.PNG"); //circulo
        backgroundTexture = new Texture("fondo.PNG"); //fondo
        pieceCircleTexture = new Texture("circulo2.png"); //boton
        pieceSquareTexture = new Texture("cuadrado2.png");
        playTexture = new Texture("rect_blue.png");
        titleTexture = new Texture("rect_new.png");
        buttonTexture = new Texture("rect_green.png");
        boxTexture = new Texture("square_green.png");
        w = Gdx.graphics.getWidth();
        h = Gdx.graphics.getHeight();
        // Uniform scale against a 1080x1920 layout, where the smaller axis ratio wins so text fits
        // both ways; for 1080x2340, ratio1 is 1.0 and ratio2 is 1.21875, giving 1.0.
        float ratio1=(float)(w/1080.0);
        float ratio2=(float)(h/1920.0);
        if(ratio1>ratio2) {
            ratio=ratio2;
        }else {
            ratio=ratio1;
        }
        prefs = Gdx.app.getPreferences("Prefs");

        Texture tfont = new Texture(Gdx.files.internal("font.png"), true); // true enables mipmaps
        tfont.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear); // linear filtering in nearest mipmap image
        // The three buttons are 0.7w wide and 0.12h tall, start 0.15w from the left so they are
        // centered, and stack at 0.46h, 0.28h and 0.1h.
        play = new But((float)(w*0.15),(float)(h*0.46),new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(tfont), false),(float)(w*0.7),(float)(h*0.12),"PLAY",playTexture,w,h);
        play.font.setScale((float)(1.6*ratio));
        play.font.setColor(Color.WHITE);

        ranking = new But((float)(w*0.15),(float)(h*0.28),new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(tfont), false),(float)(w*0.7),(float)(h*0.12),"RANKING",buttonTexture,w,h);
        ranking.font.setScale((float)(1.6*ratio));
        ranking.font.setColor(Color.WHITE);

        rate = new But((float)(w*0.15),(float)(h*0.1),new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(tfont), false),(float)(w*0.7),(float)(h*0.12),"RATE APP",buttonTexture,w,h);
        rate.font.setScale((float)(1.6*ratio));
        rate.font.setColor(Color.WHITE);

        font = new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(tfont), false);
        font.setScale((float)(2.3*ratio));
        font.setColor(Color.WHITE);

        font4 = new BitmapFont(Gdx.files.internal("font.fnt"), new TextureRegion(tfont), false);
        font4.setScale((float)(1.2*ratio));
        font4.setColor(Color.WHITE);

        static_height=(float)(h*0.1);
        // When the banner is taller than 0.1h, figures are judged above it; otherwise they are
        // judged at 0.1h, the piece's bottom edge.
        if(actionResolver.getBannerHeight()>h*0.1)
            static_height_position=actionResolver.getBannerHeight();
        else
            static_height_position=(int)(h*0.1);
        separation=(float)(h*0.65);
        // mult is only read in RUNNING, and prepare_game recomputes it with time=1 before that
        // state is entered.
        mult = h*h_game/time;
        positions=new float[4];
        piece = new Sprite(squareTexture);
        // Centers the piece horizontally: on 1080x1920, (1080-192)/2 = 444, so it spans x 444 to
        // 636 at y 192. Figures use the same x, so they fall onto it.
        piece.setPosition((int)((w-h*0.1)/2.0),(int)(h*0.1));
        piece.setSize(static_height,static_height);
        background = new Sprite(backgroundTexture);
        background.setPosition(0, 0);
        background.setSize(w, h);

        //Title
        titleFont = new BitmapFont(Gdx.files.internal("font.fnt"));
        titleFont.setScale((float)(1.5*ratio));
        titleFont.setColor(Color.WHITE);
        text_width_title = (int) titleFont.getBounds("SQUAREBALL").width;
        text_height_title = (int) titleFont.getBounds("SQUAREBALL").height;
        text_from_x_title=(w-text_width_title)/2;
        // Centers the title in the top band from 0.84h to h. This y is the text's bottom, and the
        // draw call later adds text_height_title because BitmapFont.draw takes the top edge.
        text_from_y_title=(int)(h*0.84+(h*0.16-text_height_title)/2.0);
        titleBackground = new Sprite(titleTexture);
        // Pads the title background by 0.03w on each side and 0.02h above and below the text.
        titleBackground.setPosition((int)(text_from_x_title-w*0.03),(int)(text_from_y_title-h*0.02));
        titleBackground.setSize((int)(text_width_title+w*0.06),(int)(text_height_title+h*0.04));

        //Score boxes
        lastScore = new Sprite(boxTexture);
        // Three 0.24w boxes with four 0.07w gaps fill the width exactly, since 4*0.07 + 3*0.24 =
        // 1.0; the boxes start at 0.07w, 0.38w and 0.69w.
        lastScore.setPosition((float)(w*0.07),(float)(h*0.7));
        lastScore.setSize((float)(w*0.24),(float)(h*0.14));
        bestScore = new Sprite(boxTexture);
        bestScore.setPosition((float)(w*0.07*2.0+w*0.24),(float)(h*0.7));
        bestScore.setSize((float)(w*0.24),(float)(h*0.14));
        gamesPlayed = new Sprite(boxTexture);
        gamesPlayed.setPosition((float)(w*0.07*3.0+w*0.24*2.0),(float)(h*0.7));
        gamesPlayed.setSize((float)(w*0.24),(float)(h*0.14));

        // Both stored values default to 0 on first launch.
        best=prefs.getInteger("best",0);
        games=prefs.getInteger("games",0);

        lastFont = new BitmapFont(Gdx.files.internal("font.fnt"));
        lastFont.setScale((float)(1.0*ratio));
        lastFont.setColor(Color.WHITE);
        text_width_last = (int) lastFont.getBounds("LAST").width;
        text_height_last = (int) lastFont.getBounds("LAST").height;
        text_from_x_last=(int)(w*0.07+(w*0.24-text_width_last)/2.0);
        // Labels hang 0.01h below the box top at 0.84h, measured from the text's top edge.
        text_from_y_last=(int)(h*0.84-h*0.01);

        lastScoreFont = new BitmapFont(Gdx.files.internal("font.fnt"));
        lastScoreFont.setScale((float)(1.0*ratio));
        lastScoreFont.setColor(Color.WHITE);
        text_width_lastscore = (int) lastFont.getBounds(points.toString()).width;
        text_height_lastscore = (int) lastFont.getBounds(points.toString()).height;
        text_from_x_lastscore=(int)(w*0.07+(w*0.24-text_width_lastscore)/2.0);
        // The score's top sits under the label, lowered by the leftover box height divided by
        // 1.85. For h=1920 with a 40-pixel label and score: 1593.6 - 40 - (268.8-19.2-40-40)/1.85
        // gives 1461.
        text_from_y_lastscore=(int)(h*0.84-h*0.01-text_height_last-(h*0.14-h*0.01-text_height_last-text_height_lastscore)/1.85);

        bestFont = new BitmapFont(Gdx.files.internal("font.fnt"));
        bestFont.setScale((float)(1.0*ratio));
        bestFont.setColor(Color.WHITE);
        text_width_best = (int) bestFont.getBounds("BEST").width;
        text_height_best = (int) bestFont.getBounds("BEST").height;
        text_from_x_best=(int)(w*0.07*2.0+w*0.24+(w*0.24-text_width_best)/2.0);
        text_from_y_best=(int)(h*0.84-h*0.01);

        bestScoreFont = new BitmapFont(Gdx.files.internal("font.fnt"));
        bestScoreFont.setScale((float)(1.0*ratio));
        bestScoreFont.setColor(Color.WHITE);
        text_width_bestscore = (int) bestFont.getBounds(best.toString()).width;
        text_height_bestscore = (int) bestFont.getBounds(best.toString()).height;
        text_from_x_bestscore=(int)(w*0.07*2.0+w*0.24+(w*0.24-text_width_bestscore)/2.0);
        text_from_y_bestscore=(int)(h*0.84-h*0.01-text_height_best-(h*0.14-h*0.01-text_height_best-text_height_bestscore)/1.85);

        gamesFont = new BitmapFont(Gdx.files.internal("font.fnt"));
        gamesFont.setScale((float)(1.0*ratio));
        gamesFont.setColor(Color.WHITE);
        text_width_games = (int) gamesFont.getBounds("GAMES").width;
        text_height_games = (int) gamesFont.getBounds("GAMES").height;
        text_from_x_games=(int)(w*0.07*3.0+w*0.24*2.0+(w*0.24-text_width_games)/2.0);
        text_from_y_games=(int)(h*0.84-h*0.01);

        gamesScoreFont = new BitmapFont(Gdx.files.internal("font.fnt"));
        gamesScoreFont.setScale((float)(1.0*ratio));
        gamesScoreFont.setColor(Color.WHITE);
        text_width_gamesscore = (int) gamesFont.getBounds(games.toString()).width;
        text_height_gamesscore = (int) gamesFont.getBounds(games.toString()).height;
        text_from_x_gamesscore=(int)(w*0.07*3.0+w*0.24*2.0+(w*0.24-text_width_gamesscore)/2.0);
        text_from_y_gamesscore=(int)(h*0.84-h*0.01-text_height_games-(h*0.14-h*0.01-text_height_games-text_height_gamesscore)/1.85);

        //Play
        int text_width_play = (int) play.font.getBounds("PLAY").width;
        int text_height_play = (int) play.font.getBounds("PLAY").height;
        text_from_x_play=(int)(w*0.15+(w*0.7-text_width_play)/2.0);
        // Centers the button text vertically: the button's top edge minus half the vertical slack,
        // because draw takes the text's top.
        text_from_y_play=(int)(h*0.46+h*0.12-(h*0.12-text_height_play)/2.0);
        play.font.setColor(Color.WHITE);

        //Ranking
        int text_width_ranking = (int) ranking.font.getBounds("RANKING").width;
        int text_height_ranking = (int) ranking.font.getBounds("RANKING").height;
        text_from_x_ranking=(int)(w*0.15+(w*0.7-text_width_ranking)/2.0);
        text_from_y_ranking=(int)(h*0.28+h*0.12-(h*0.12-text_height_ranking)/2.0);
        ranking.font.setColor(Color.WHITE);

        //Rate
        int text_width_rate = (int) rate.font.getBounds("RATE APP").width;
        int text_height_rate = (int) rate.font.getBounds("RATE APP").height;
        text_from_x_rate=(int)(w*0.15+(w*0.7-text_width_rate)/2.0);
        text_from_y_rate=(int)(h*0.1+h*0.12-(h*0.12-text_height_rate)/2.0);
        rate.font.setColor(Color.WHITE);

    }


    @Override
    public void render() {
        // Every frame delegates here; all input, update and drawing happen in renderizarJuego.
        renderizarJuego();
    }

    /**
     * Each frame both updates and draws the current state. RUNNING draws first and then spawns,
     * moves and judges, so movement shows up on the next frame.
     */
    private void renderizarJuego() {

        switch (state) {
            //ready, running, gameover, menu
            case RUNNING:
                Gdx.gl.glClearColor(100, 100, 200, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                // The same touch sample sets the piece's look and judges the figures, so the shape
                // shown is the shape scored.
                pressed = Gdx.input.isTouched();

                batch.begin();
                background.draw(batch);

                // Parked figures (move false) are skipped, so they are never drawn at their
                // off-screen resting spot.
                for (int i=0; i<4; i++){
                    if (array[i].move) {
                        array[i].sp.draw(batch);
                    }
                }

                if(pressed) {
                    piece.setTexture(pieceCircleTexture);
                }else {
                    piece.setTexture(pieceSquareTexture);
                }
                piece.draw(batch);

                font.setColor(Color.RED);
                // Centers the score in the strip right of the piece. On 1080x1920 the piece ends
                // at 636, leaving 444 pixels, so a 50-pixel score starts at 636+197 = 833.
                int points_from_x=(int)((w-h*0.1)/2.0+static_height+(w-(w-h*0.1)/2.0-static_height-font.getBounds(points.toString()).width)/2.0);
                font.draw(batch, points.toString(), points_from_x, (float)(h*0.93));

                batch.end();

                // The next slot starts falling once the newest figure drops to h - static_height -
                // separation. With h=1920 and separation 0.6h that is y 576, about 1536 pixels
                // below the parked y of 2112.
                if (last < 3){
                    if (array[last].sp.getY() <= h-static_height-separation && !array[last+1].move){
                        array[last+1].move = true;
                        // Square (type 1, squareTexture) or circle (type 2, circleTexture), with about
                        // even odds. The type must stay in step with the texture, because scoring
                        // reads type.
                        if (Math.random() <= 0.5){
                            array[last+1].sp.setTexture(squareTexture);
                            array[last+1].type = 1;
                        }
                        else {
                            array[last+1].sp.setTexture(circleTexture);
                            array[last+1].type = 2;
                        }
                        last++;
                    }
                }
                else {
                    // After slot 3, slot 0 is reused, but only once it has been parked again, so
                    // at most four figures fall at once.
                    if (array[3].sp.getY() <= h-static_height-separation && !array[0].move){
                        if (Math.random() <= 0.5){
                            array[0].sp.setTexture(squareTexture);
                            array[0].type = 1;
                        }
                        else {
                            array[0].sp.setTexture(circleTexture);
                            array[0].type = 2;
                        }
                        array[0].move = true;
                        last = 0;
                    }
                }

                // Accumulate fractional movement and move only whole pixels
                acu+=mult * Gdx.graphics.getDeltaTime();
                pixels_move=(int)acu;
                acu-=(int)acu;
                for (int i=0; i<4; i++){
                    if (array[i].move){
                        array[i].sp.setPosition(array[i].sp.getX(), (int) (array[i].sp.getY() - pixels_move));
                        // Reaching the judging line parks the figure back at h*1.1 and frees its
                        // slot for reuse.
                        if (array[i].sp.getY() <= static_height_position){

                            array[i].move = false;
                            array[i].sp.setPosition((int)((w-h*0.1)/2.0), (int)(h*1.1));
                            positions[i] = (float)(h*1.1);

                            //Abajo o arriba para sumar Score
                            //type=1 cuadrado, type=2 circulo
                            if ((array[i].type==1 && !pressed) || (array[i].type==2 && pressed)){
                                points++;
                            }else {
                                // Best is compared with the stored value, not the best field; each
                                // write is flushed right away.
                                if(points>prefs.getInteger("best",0)){
                                    prefs.putInteger("best",points);
                                    prefs.flush();
                                }
                                first=true;
                                prefs.putInteger("games", prefs.getInteger("games",0)+1);
                                prefs.flush();
                                // update_menu runs after the Preferences writes so it reads the
                                // new best and games count.
                                update_menu();
                                state = JalneTorGame.GameState.MENU;
                                actionResolver.submitScoreGPGS(points,prefs.getInteger("games",0));

                                // If the player is still touching at game over, letClick2 stays
                                // false, so that touch cannot arm the menu buttons until it is
                                // released.
                                if (pressed) {
                                    letClick2=false;
                                }else{
                                    letClick2=true;
                                }
                                //Random showing New Interstitial
                                if(randomNum(1, 100)<65){
                                    actionResolver.showOrLoadInterstital();
                                }
                            }
                        }
                    }
                }
                // Tiers are checked from the highest down, so only the first match applies. For
                // example, 60 points gives separation 0.13h and time 0.76, so a figure covers
                // h*0.8 in 0.76 s. Below 5 points, prepare_game's 0.6h and 1 remain.
                if (points>=200){
                    separation=(float)(h*0.07);
                    time=0.7f;
                    mult = h*h_game/time;
                }else if (points>=100){
                    separation=(float)(h*0.09);
                    time=0.73f;
                    mult = h*h_game/time;
                }else if (points>=50){
                    separation=(float)(h*0.13);
                    time=0.76f;
                    mult = h*h_game/time;
                }else if (points>=35){
                    separation=(float)(h*0.2);
                    time=0.8f;
                    mult = h*h_game/time;
                }else if (points>=25){
                    separation=(float)(h*0.32);
                    time=0.85f;
                    mult = h*h_game/time;
                }else if (points>=15){
                    separation=(float)(h*0.4);
                    time=0.9f;
                    mult = h*h_game/time;
                }else if (points>=5){
                    separation=(float)(h*0.5);
                    time=0.95f;
                    mult = h*h_game/time;
                }
                break;
            case MENU:
                // A button fires only when both the press and the release fall inside the same
                // button's hit bounds.
                pressed = Gdx.input.isTouched();

                // The press position is captured on the first touched frame after first was set.
                if (pressed && first){
                    first_x=Gdx.input.getX();
                    first_y=Gdx.input.getY();
                    first = false;
                }

                // On release while armed, the recorded press (first false) and the current pointer
                // are tested against each button in turn; a release anywhere else only resets
                // first.
                if (!pressed && letClick){
                    if (!first){
                        if ((Gdx.input.getX()>=play.x_from && Gdx.input.getX()<=play.x_to_click) && (Gdx.input.getY()>=play.y_from_click && Gdx.input.getY()<=play.y_to_click) && (first_x>=play.x_from && first_x<=play.x_to_click) && (first_y>=play.y_from_click && first_y<=play.y_to_click)){
                            state = JalneTorGame.GameState.RUNNING;
                            // prepare_game must run before the next frame, because the RUNNING
                            // branch reads array.
                            prepare_game();
                            first = true;
                            // Buttons return to their normal size and both arm flags are cleared,
                            // so touches from the run cannot trigger a button on the next menu
                            // visit.
                            restore_sizes_buttons();
                            letClick=false;
                            letClick2=false;
                            count=0;
                        }else if ((Gdx.input.getX()>=ranking.x_from && Gdx.input.getX()<=ranking.x_to_click) && (Gdx.input.getY()>=ranking.y_from_click && Gdx.input.getY()<=ranking.y_to_click) && (first_x>=ranking.x_from && first_x<=ranking.x_to_click) && (first_y>=ranking.y_from_click && first_y<=ranking.y_to_click)){
                            restore_sizes_buttons();
                            first = true;
                            actionResolver.getLeaderboardGPGS();
                        }
                        else if ((Gdx.input.getX()>=rate.x_from && Gdx.input.getX()<=rate.x_to_click) && (Gdx.input.getY()>=rate.y_from_click && Gdx.input.getY()<=rate.y_to_click) && (first_x>=rate.x_from && first_x<=rate.x_to_click) && (first_y>=rate.y_from_click && first_y<=rate.y_to_click)){
                            restore_sizes_buttons();
                            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.example.squareball");
                            first = true;
                        }
                        else{
                            first = true;
                        }
                    }
                    // With no touch, each button gets the frame time for decrease_size.
                    play.decrease_size(Gdx.graphics.getDeltaTime());
                    ranking.decrease_size(Gdx.graphics.getDeltaTime());
                    rate.decrease_size(Gdx.graphics.getDeltaTime());
                }else if (letClick){
                    // While armed and held, each button gets the pointer position and frame time
                    // for increase_or_decrease.
                    play.increase_or_decrease(Gdx.input.getX(),Gdx.input.getY(), Gdx.graphics.getDeltaTime());
                    ranking.increase_or_decrease(Gdx.input.getX(),Gdx.input.getY(), Gdx.graphics.getDeltaTime());
                    rate.increase_or_decrease(Gdx.input.getX(),Gdx.input.getY(), Gdx.graphics.getDeltaTime());
                }

                Gdx.gl.glClearColor(0, 0, 0, 1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                batch.begin();
                play.sp.draw(batch);
                ranking.sp.draw(batch);
                rate.sp.draw(batch);
                lastScore.draw(batch);
                bestScore.draw(batch);
                gamesPlayed.draw(batch);
                titleBackground.draw(batch);

                play.font.draw(batch, "PLAY", text_from_x_play,text_from_y_play);
                ranking.font.draw(batch, "RANKING", text_from_x_ranking,text_from_y_ranking);
                rate.font.draw(batch, "RATE APP", text_from_x_rate,text_from_y_rate);

                lastFont.draw(batch, "LAST", text_from_x_last,text_from_y_last);
                lastScoreFont.draw(batch, points.toString(), text_from_x_lastscore,text_from_y_lastscore);

                bestFont.draw(batch, "BEST", text_from_x_best,text_from_y_best);
                bestScoreFont.draw(batch, best.toString(), text_from_x_bestscore,text_from_y_bestscore);

                gamesFont.draw(batch, "GAMES", text_from_x_games,text_from_y_games);
                gamesScoreFont.draw(batch, games.toString(), text_from_x_gamesscore,text_from_y_gamesscore);

                titleFont.draw(batch, "SQUAREBALL", text_from_x_title, text_from_y_title+text_height_title);

                batch.end();

                // A frame with no touch allows the next press to arm the buttons.
                if(!pressed){
                    pressed_menu=true;
                    letClick2=true;
                }
                // Arming happens on the frame a new touch starts. first is reset, so the press
                // point is taken again on the next touched frame, after arming.
                if (pressed && letClick2 && !letClick){
                    letClick=true;
                    first=true;
                }
                break;

        }

    }

    /**
     * Reloads best and games from Preferences and re-centers the three numbers in their boxes,
     * because their widths change with the digit count; call it after the values change and before
     * the menu draws.
     */
    public void update_menu(){
        best=prefs.getInteger("best",0);
        games=prefs.getInteger("games",0);

        lastScoreFont.setScale((float)(1.0*ratio));
        lastScoreFont.setColor(Color.WHITE);
        text_width_lastscore = (int) lastFont.getBounds(points.toString()).width;
        text_height_lastscore = (int) lastFont.getBounds(points.toString()).height;
        text_from_x_lastscore=(int)(w*0.07+(w*0.24-text_width_lastscore)/2.0);
        text_from_y_lastscore=(int)(h*0.84-h*0.01-text_height_last-(h*0.14-h*0.01-text_height_last-text_height_lastscore)/1.85);

        bestScoreFont.setScale((float)(1.0*ratio));
        bestScoreFont.setColor(Color.WHITE);
        text_width_bestscore = (int) bestFont.getBounds(best.toString()).width;
        text_height_bestscore = (int) bestFont.getBounds(best.toString()).height;
        text_from_x_bestscore=(int)(w*0.07*2.0+w*0.24+(w*0.24-text_width_bestscore)/2.0);
        text_from_y_bestscore=(int)(h*0.84-h*0.01-text_height_best-(h*0.14-h*0.01-text_height_best-text_height_bestscore)/1.85);

        gamesScoreFont.setScale((float)(1.0*ratio));
        gamesScoreFont.setColor(Color.WHITE);
        text_width_gamesscore = (int) gamesFont.getBounds(games.toString()).width;
        text_height_gamesscore = (int) gamesFont.getBounds(games.toString()).height;
        text_from_x_gamesscore=(int)(w*0.07*3.0+w*0.24*2.0+(w*0.24-text_width_gamesscore)/2.0);
        text_from_y_gamesscore=(int)(h*0.84-h*0.01-text_height_games-(h*0.14-h*0.01-text_height_games-text_height_gamesscore)/1.85);
    }

    /**
     * All four figures start parked above the screen at h*1.1. Only figure 0 moves, as a square
     * whose type 1 matches its squareTexture.
     */
    public void prepare_game(){
        last = 0;
        points = 0;
        separation = (float)(h*0.6);
        time = 1;
        mult = h*h_game/time;

        // New Figure objects are made for each run, so no move or type flags carry over from the
        // previous run.
        array = new Figure[4];

        for (int i = 0; i < 4; i++){
            array[i] = new Figure(squareTexture);
            array[i].sp.setPosition((int)((w-h*0.1)/2.0), (int)(h*1.1));
            array[i].sp.setSize(static_height, static_height);
            if (i == 0) {
                array[i].move = true;
                array[i].type = 1;
            }
            array[i].speed = 10;
            positions[i] = (float)(h*1.1);
        }
    }

    /**
     * Returns all three buttons to their normal size, called whenever a menu action fires.
     */
    public void restore_sizes_buttons(){
        play.restore_size();
        ranking.restore_size();
        rate.restore_size();
    }

    public int randomNum(int min, int max) {
        // Inclusive on both ends: Math.random() is in [0,1), so the floor runs from min to max;
        // (1,100) yields 1 through 100.
        return (int) Math.floor(Math.random() * (max - min + 1) + min);
    }

    @Override
    public void dispose() {
        // Frees the textures, the batch, and the fonts that loaded their own page image from
        // font.fnt.
        super.dispose();
        squareTexture.dispose();
        circleTexture.dispose();
        backgroundTexture.dispose();
        pieceCircleTexture.dispose();
        pieceSquareTexture.dispose();
        playTexture.dispose();
        buttonTexture.dispose();
        boxTexture.dispose();
        titleTexture.dispose();
        batch.dispose();
        font.getRegion().getTexture().dispose(); // font.png, shared by font, font4 and the buttons' fonts
        titleFont.dispose();
        lastFont.dispose();
        lastScoreFont.dispose();
        bestFont.dispose();
        bestScoreFont.dispose();
        gamesFont.dispose();
        gamesScoreFont.dispose();
    }
}
