/*
 * Runs a sliding-block game on one full-screen canvas. The screen field selects which branch an 80
 * ms timer task takes and which draw method paint uses. Key handlers change screen, menu selection
 * and moveDir. Each game tick then calls advance, which either scrolls the view or lets the step
 * methods read and rewrite the level grid in MapLoader as the block slides one cell per tick. The
 * timer thread and the key thread share screen, frame, moveDir and the grid, and keyPressed and
 * advance both lock the canvas. initLevel must run before the game screen is ticked, because it
 * sizes visited and the view.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * FullCanvas takes the whole display with no command labels, so the soft keys arrive in keyPressed
 * as codes -6 and -7, alongside the OK key -5.
 */
public class GameCanvas extends FullCanvas {

    // ── 枚举定义 ─────────────────────────────────────────────────────────────
    private static final int SCREEN_MENU         = 1; // 主菜单
    /**
     * Screen ids are matched against the screen field by the tick task, paint and keyPressed. The
     * tick task has no branch for help, about and pause, so those screens change only on key
     * input.
     */
    private static final int SCREEN_GAME         = 4; // 游戏画面
    private static final int SCREEN_HELP         = 2;
    private static final int SCREEN_ABOUT        = 3;
    private static final int SCREEN_PAUSE        = 5; // 暂停菜单
    private static final int SCREEN_LEVEL_CLEAR  = 6; // 通关提示
    private static final int SCREEN_ENDING       = 7; // 游戏结尾
    private static final int SCREEN_INTRO       = 0; // 开场 Logo
    private static final int SCREEN_STORY       = 8; // 开场剧情
    /**
     * moveDir values; 4 means idle.
     */
    private static final int MOVE_UP      = 0;
    private static final int MOVE_LEFT    = 1;
    private static final int MOVE_DOWN    = 2;
    private static final int MOVE_RIGHT   = 3;
    /**
     * Any value other than MOVE_IDLE makes each game tick call advance. keyPressed only starts a
     * move from idle, so a key cannot turn a slide that is already running.
     */
    private static final int MOVE_IDLE    = 4;
    /**
     * promptState uses 0 and 1 for the two dialogs and the literal 9 for no dialog. The field
     * starts at 0, which would show the restart dialog, so the intro sets 9 before the menu
     * appears.
     */
    private static final int PROMPT_RESTART = 0; // "重新开始?"确认框

    private static final int PROMPT_NO_RECORD = 1; // "没有记录"提示

    // 菜单项索引常量
    private static final int MENU_NEW_GAME  = 0; // 新游戏（主菜单）
    /**
     * On the main menu, menuIndex is a position from 0 to 4 matched by activateMenuItem and
     * drawMenu. On the pause screen it holds only 0 or 1, and the help screen reads it to decide
     * where the back key returns.
     */
    private static final int MENU_CONTINUE  = 1; // 继续游戏（主菜单）

    private static final int MENU_HELP       = 2; // 帮助（主菜单）
    private static final int MENU_ABOUT = 3;
    private static final int MENU_QUIT       = 4; // 退出游戏（主菜单）
    /**
     * Scheduled once in the constructor; quit cancels it, and no other code stops the ticks.
     */
    private TimerTask tickTask;
    private Timer     ticker;
    /**
     * Holds the images and the level grid. tileIds, tileFlags, tileHeights and tileExtras are
     * indexed [row][col] and rewritten in place by the step methods. params holds start column,
     * start row, goal column and goal row in that order, as initLevel and checkGoal read them.
     */
    private MapLoader assets;
    private int       screen;
    /**
     * Tick counter, zeroed on most screen changes. At 80 ms per tick, the checks for 10, 12, 15
     * and 20 come to 0.8, 0.96, 1.2 and 1.6 seconds.
     */
    private int       frame;
    private int       promptState;
    /**
     * Created at intro frame 36. The menu treats a getLevel() below zero as no save.
     */
    private SaveStore progress;
    private MIDlet    midlet;
    private int       menuIndex;
    /**
     * Index of the first of nine visible help lines. It is kept within 0 to 14 so that the last of
     * the 23 lines can still reach the screen.
     */
    private int       helpScroll;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Zero-based level index, shown as level + 1. The level-clear tick treats reaching 20 as the
     * end of the game.
     */
    private int       level;
    /**
     * Steps of all cleared levels. moveCount holds the current attempt and is added only when a
     * level is cleared, while the status bar shows their sum.
     */
    private int       steps;
    private int       moveCount;
    private byte      moveDir;
    /**
     * True while direction keys move the block, false while they scroll the view. keyReleased
     * stops motion only when false, so in block mode a slide runs until a step method or the map
     * edge ends it.
     */
    private boolean   blockMode;
    /**
     * Static, so resetLevel and drawStartMarker reuse the start cell that initLevel loaded.
     */
    private static int startCol;
    private static int startRow;
    /**
     * Cell offset that centres a map smaller than the 16 by 14 cell window; zero for larger maps.
     */
    private int       originX;
    private int       originY;
    /**
     * Block cell in map coordinates. A move can take it one cell outside the map, which
     * markVisited ignores and checkBounds turns into a level reset.
     */
    private int       curCol;
    private int       curRow;
    /**
     * Map cell drawn at the window's top-left. When the map is larger than the window, it is kept
     * within 0 to mapCols − 16 and 0 to mapRows − 14.
     */
    private int       viewCol;
    private int       viewRow;
    /**
     * Cells drawn per row and per column: the map size, capped at 16 and 14.
     */
    private int       viewCols;
    private int       viewRows;
    private int       mapCols;
    private int       mapRows;
    private boolean[][] visited;
    /**
     * Set when the block enters a teleport cell and cleared by the next paint, so the glow shows
     * for a single frame.
     */
    private boolean   markPending;
    /**
     * Holds the entry column and row in [0] and [1], and the exit column and row in [2] and [3]. A
     * new array is made for each teleport.
     */
    private int[]     teleportCoords;
    /** 初始化游戏画面，播放启动动画并加载主菜单 */
    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        screen = SCREEN_INTRO;
        assets = new MapLoader();
        assets.loadFirstLogo(); // 加载第一张 Logo 图片
        ticker = new Timer();
        tickTask = new TimerTask() {
            // Keeps the outer canvas so the task can reach its private state through the static
            // accessors below.
            private final GameCanvas game = GameCanvas.this;
            public void run() {
                switch (GameCanvas.getScreen(game)) {
                    case SCREEN_INTRO:
                        // The logo images are swapped at frames 12 and 24, and at frame 36 the
                        // intro ends; drawLogo shows each logo in the ticks between.
                        switch (GameCanvas.getFrame(game)) {
                            case 12:
                                GameCanvas.getAssets(game).swapToSecondLogo(); // 切换到第二张 Logo
                                break;
                            case 24:
                                GameCanvas.getAssets(game).swapToThirdLogo(); // 切换到第三张 Logo
                                break;
                            case 36:
                                GameCanvas.getAssets(game).swapToIndex(); // 释放 Logo，加载主菜单图片
                                System.gc(); // 提示虚拟机回收旧图片内存
                                GameCanvas.setProgress(game, new SaveStore()); // 加载存档
                                GameCanvas.setFrame(game, 0); // 重置帧计数器
                                GameCanvas.setScreen(game, SCREEN_MENU); // 切换到主菜单
                                GameCanvas.setPromptState(game, 9); // 关闭提示对话框
                                break;
                            default:
                        }
                        // Runs after the switch, so the frame reset to 0 at frame 36 reaches the
                        // menu as 1.
                        GameCanvas.advanceFrame(game); // 帧计数器自增（Logo 动画 + 图片切换时机）
                        game.repaint(); // 触发重绘形成 Logo 动画效果
                        break;
                    case SCREEN_MENU:
                        if (GameCanvas.getPromptState(game) == PROMPT_NO_RECORD) { // 如果显示了"没有记录"提示
                            if (GameCanvas.getFrame(game) == 10) { // 帧计数器达到 10（约 0.8 秒）
                                GameCanvas.setFrame(game, 0); // 重置计数
                                GameCanvas.setPromptState(game, 9); // 关闭提示对话框
                                game.repaint(); // 重绘主菜单
                            }
                            // The count starts from whatever frame value was left when the prompt
                            // opened: 1 after the intro or ending, 0 after leaving a game.
                            GameCanvas.advanceFrame(game); // 帧计数器自增
                        }
                        break;
                    case SCREEN_GAME:
                        if (GameCanvas.getMoveDir(game) != MOVE_IDLE) // 如果不是静止状态
                            GameCanvas.advance(game); // 更新位置
                        // Also drives drawSparkle, which shows its glow for 3 of every 15 ticks.
                        GameCanvas.advanceFrame(game); // 帧计数器自增（闪烁动画）
                        game.repaint(); // 重绘游戏画面
                        break;
                    case SCREEN_LEVEL_CLEAR:
                        // Holds the clear dialog for 10 ticks before moving on; the frame keeps
                        // counting meanwhile.
                        if (GameCanvas.getFrame(game) == 10) {
                            // checkGoal has already incremented level, so 20 here means the
                            // level with index 19 was just finished.
                            if (GameCanvas.getLevel(game) == 20) {
                                // After the last level, the ending screen follows, the map and
                                // game images are released and the save store is deleted.
                                GameCanvas.setScreen(game, SCREEN_ENDING);
                                GameCanvas.setMoveDir(game, (byte) MOVE_IDLE);
                                GameCanvas.setFrame(game, 0);
                                GameCanvas.getAssets(game).releaseGameAndMap();
                                GameCanvas.getProgress(game).deleteStore();
                                GameCanvas.setVisited(game, null);
                                System.gc();
                            } else {
                                // Otherwise the next level is loaded in place; loadLevel reads the
                                // map for the level index that checkGoal already raised.
                                GameCanvas.setScreen(game, SCREEN_GAME);
                                GameCanvas.setFrame(game, 0);
                                GameCanvas.loadLevel(game);
                            }
                            game.repaint();
                        }
                        GameCanvas.advanceFrame(game);
                        break;
                    case SCREEN_ENDING:
                        // The ending text stays for 20 ticks, then the menu image is reloaded and
                        // the menu shown.
                        if (GameCanvas.getFrame(game) == 20) {
                            GameCanvas.setScreen(game, SCREEN_MENU);
                            GameCanvas.getAssets(game).refreshIndex();
                            GameCanvas.setFrame(game, 0);
                            game.repaint();
                        }
                        GameCanvas.advanceFrame(game);
                        break;
                    case SCREEN_STORY:
                        // The story shows for 15 ticks, then a new game starts at level 0 with no
                        // steps. enterGame loads the game images before loadLevel reads the map.
                        if (GameCanvas.getFrame(game) == 15) {
                            GameCanvas.setFrame(game, 0);
                            GameCanvas.setPromptState(game, 9);
                            GameCanvas.setScreen(game, SCREEN_GAME);
                            GameCanvas.setLevel(game, 0);
                            GameCanvas.setSteps(game, 0);
                            GameCanvas.getAssets(game).enterGame(GameCanvas.getLevel(game));
                            GameCanvas.loadLevel(game);
                            game.repaint();
                        }
                        GameCanvas.advanceFrame(game);
                        break;
                }
            }
        };
        // java.util.Timer.schedule with a period runs with fixed delay. Each tick comes about 80
        // ms after the previous one started, and a late tick delays those after it.
        ticker.schedule(tickTask, 0L, 80L);
    }

    /** 绘制关于游戏画面 */
    private void drawAbout(Graphics g) {
        String[] lines = {
            "----------关于游戏----------",
            "",
            "星河无线代理发行",
            "发行商网站：",
            "http://www.publisher.example",
            "客服电话：12345678",
            "客服EMAIL: ",
            "service@publisher.example"
        };
        g.setColor(0x737e84);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setFont(smallFont);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++) {
            // Lines sit 13 pixels apart, starting at y 2. Anchor 20 is Graphics.TOP |
            // Graphics.LEFT, which is used for every image and string in this class.
            g.drawString(lines[i], 2, 2 + 13 * i, 20);
        }
        drawKeyIcon(g, 108, 118, 'B'); // 右下角返回按钮
    }

    /**
     * These static accessors let the anonymous timer task read and write private fields; each
     * setter returns the value just stored.
     */
    public static int getScreen(GameCanvas p) {
        return p.screen;
    }

    public static int setScreen(GameCanvas p, int v) {
        p.screen = v;
        return p.screen;
    }

    public static int getFrame(GameCanvas p) {
        return p.frame;
    }

    public static boolean[][] setVisited(GameCanvas p, boolean[][] v) {
        p.visited = v;
        return p.visited;
    }

    public static int setFrame(GameCanvas p, int v) {
        p.frame = v;
        return p.frame;
    }

    /**
     * Post-increment: returns the frame before it grows. Callers ignore the result.
     */
    public static int advanceFrame(GameCanvas p) {
        return p.frame++;
    }

    public static MapLoader getAssets(GameCanvas p) {
        return p.assets;
    }

    public static SaveStore getProgress(GameCanvas p) {
        return p.progress;
    }

    public static SaveStore setProgress(GameCanvas p, SaveStore v) {
        p.progress = v;
        return p.progress;
    }

    public static int getPromptState(GameCanvas p) {
        return p.promptState;
    }

    public static int setPromptState(GameCanvas p, int v) {
        p.promptState = v;
        return p.promptState;
    }

    public static int getLevel(GameCanvas p) {
        return p.level;
    }

    public static int setLevel(GameCanvas p, int v) {
        p.level = v;
        return p.level;
    }

    public static int setSteps(GameCanvas p, int v) {
        p.steps = v;
        return p.steps;
    }

    /**
     * Runs initLevel for the level already set on the canvas.
     */
    public static void loadLevel(GameCanvas p) {
        p.initLevel();
    }

    public static byte getMoveDir(GameCanvas p) {
        return p.moveDir;
    }

    public static byte setMoveDir(GameCanvas p, byte v) {
        p.moveDir = v;
        return p.moveDir;
    }

    public static void advance(GameCanvas p) {
        // Holds the canvas, as keyPressed does, so a key that leaves the game and drops the map
        // cannot do so in the middle of a move; a move that waited for such a key is skipped.
        synchronized (p) {
            if (p.screen == SCREEN_GAME)
                p.updatePosition();
        }
    }

    /**
     * 响应菜单项选择（新游戏/继续游戏/游戏帮助/关于游戏/退出游戏）。
     * - 新游戏：如果有存档，显示确认对话框；无存档直接进入开场剧情
     * - 继续游戏：有存档则加载存档进入对应关卡，否则提示没有记录
     */
    private void activateMenuItem() {
        switch (menuIndex) {
            case MENU_NEW_GAME: // 新游戏
                // A saved level of zero or more counts as a save. New Game then asks first, and
                // the keyPressed confirm branch deletes the save.
                if (this.progress.getLevel() >= 0) { // 有存档
                    this.promptState = PROMPT_RESTART; // 显示"重新开始?"对话框
                } else {
                    // Without a save, the story screen starts and the timer begins level 0 after
                    // 15 ticks.
                    this.screen = SCREEN_STORY; // 无存档 -> 直接进入开场剧情
                    this.frame = 0; // 帧计数器清零
                    this.menuIndex = 0; // 菜单回到第一项
                    // The story screen draws only text, so the menu image can be released now.
                    this.assets.unloadIndex(); // 释放主菜单图片
                }
                this.repaint(); // 触发重绘
                break;
            case MENU_CONTINUE: // 继续游戏
                int savedLevel;
                if ((savedLevel = this.progress.getLevel()) >= 0) { // 有存档
                    this.screen = SCREEN_GAME; // 切换到游戏画面
                    this.frame = 0; // 帧计数器清零
                    this.menuIndex = 0; // 菜单索引重置
                    this.promptState = 9; // 关闭对话框
                    this.level = savedLevel; // 从存档读取关卡
                    // Restores the step total of cleared levels, so the status bar keeps counting
                    // from it.
                    this.steps = this.progress.getStep(); // 从存档读取步数
                    // Game-screen images are loaded before initLevel, which then loads the map
                    // image and data for the same level.
                    this.assets.enterGameScreen(this.level); // 加载游戏界面图片资源
                    this.initLevel(); // 初始化关卡（解析地图、设置视图）
                } else { // 无存档
                    // The timer closes this prompt once its frame count reaches 10.
                    this.promptState = PROMPT_NO_RECORD; // 显示"没有记录"的提示对话框
                }
                this.repaint(); // 触发重绘
                break;
            case MENU_HELP: // 游戏帮助
                this.screen = SCREEN_HELP; // 切换到帮助画面
                this.assets.loadHelpScreen(); // 加载帮助界面图片资源
                this.repaint(); // 触发重绘
                break;
            case MENU_ABOUT: // 关于游戏
                this.screen = SCREEN_ABOUT; // 切换到关于画面
                this.assets.loadAboutScreen(); // 加载关于画面资源
                this.repaint(); // 触发重绘
                break;
            case MENU_QUIT: // 退出游戏
                this.quit(); // 停止计时器、清理数据、退出 MIDlet
            default:
        }
    }

    /** 绘制传送点光效 */
    private void drawTeleportGlow(Graphics g, int x, int y) {
        // Clips to a 12 by 12 square and shifts the glow image 48 pixels left, so the square shows
        // the image region that starts at x 48 in its top row.
        g.setClip(x, y, 12, 12);
        g.drawImage(this.assets.glowImage, x - 48, y, 20);
    }

    /** 绘制起始位置标记 */
    private void drawStartMarker(Graphics g) {
        // A map cell becomes a screen pixel as (origin + cell − view) × 8. With originX 2,
        // startCol 5 and viewCol 0, the marker is drawn at x 56.
        int sx = (this.originX + startCol - this.viewCol) * 8;
        int sy = (this.originY + startRow - this.viewRow) * 8;
        // Drawn only when its top-left corner lies on screen. A corner exactly at the width or
        // height passes this test but is clipped away.
        if (sx >= 0 && sx <= this.getWidth() && sy >= 0 && sy <= this.getHeight()) {
            g.setClip(sx, sy, 8, 8);
            // Shows the 8 by 8 tile at x 16 of the first row of the map image.
            g.drawImage(this.assets.mapImage, sx - 16, sy, 20);
        }
    }

    /** 绘制方块（闪烁动画 + 精灵） */
    private void drawPlayer(Graphics g) {
        int sx = (this.originX + this.curCol - this.viewCol) * 8;
        int sy = (this.originY + this.curRow - this.viewRow) * 8;
        if (sx >= 0 && sx <= this.getWidth() && sy >= 0 && sy <= this.getHeight()) {
            // The 16 by 16 sparkle starts 4 pixels up and left of the cell, so it is centred on
            // it.
            this.drawSparkle(g, sx - 4, sy - 4, 0);
            g.setClip(sx, sy, 8, 8);
            // The block uses the tile at x 0 of the first row.
            g.drawImage(this.assets.mapImage, sx, sy, 20);
        }
    }

    /**
     * 绘制底部按钮提示图标。
     * letter 决定内容图标：'B' 返回，'Y' 确认，'N' 取消。
     */
    private void drawKeyIcon(Graphics g, int x, int y, char letter) {
        // buttons[0] is always drawn as the base. B, Y and N add overlay 2, 1 or 3, and any other
        // letter adds nothing.
        g.drawImage(this.assets.buttons[0], x, y, 20);
        switch (letter) {
            case 'B':
                // 返回键
                g.drawImage(this.assets.buttons[2], x + 6, y + 3, 20);
                break;
            case 'N':
                // 取消键
                g.drawImage(this.assets.buttons[3], x + 8, y + 3, 20);
                break;
            case 'Y':
                // 确认键
                g.drawImage(this.assets.buttons[1], x + 6, y + 3, 20);
                break;
        }
    }

    /**
     * 绘制带背景框的提示文字。
     * 背景框位于 (x, y)，文字从 (x+20, y+9) 开始。
     */
    private void drawLabeledButton(Graphics g, int bx, int by, String text) {
        g.setColor(0);
        g.setFont(smallFont);
        // Text starts 20 pixels right of and 9 pixels below the box image's corner, drawn in
        // black.
        g.drawImage(this.assets.doingImage, bx, by, 20);
        g.drawString(text, bx + 20, by + 9, 20);
    }

    /** 绘制单个地图格子 */
    private void drawCell(Graphics graphics, int row, int col) {
        // The map image is a sheet of 8 by 8 cells. Drawing it at (px − col × 8, py − row × 8)
        // under an 8 by 8 clip shows sheet cell (row, col) in the map cell's place.
        int px = (this.originX + col - this.viewCol) * 8;
        int py = (this.originY + row - this.viewRow) * 8;
        graphics.setClip(px, py, 8, 8);
        // Cells whose extra value is 23 draw only one sprite, chosen by tile id and flag and
        // turned by tileHeights. All other cells draw an unturned base sprite, then a turned
        // overlay from sheet row items.length + 1, column tileExtras − 1.
        if (this.assets.tileExtras[row][col] == 23) {
            int[] idx = this.getTileInfo(row, col);
            // rotateCoords converts the sheet cell to its place in the turned sheet, so the same
            // clip still shows the chosen cell after drawRotated turns the whole image.
            int[] rot = this.rotateCoords(this.assets.tileHeights[row][col], idx[0], idx[1]);
            this.drawRotated(graphics, row, col, px - rot[1] * 8, py - rot[0] * 8);
        } else {
            int[] idx = this.getTileInfo(row, col);
            graphics.drawImage(this.assets.mapImage, px - idx[1] * 8, py - idx[0] * 8, 20);
            int[] rot = this.rotateCoords(this.assets.tileHeights[row][col], this.assets.items.length + 1,
                    this.assets.tileExtras[row][col] - 1);
            this.drawRotated(graphics, row, col, px - rot[1] * 8, py - rot[0] * 8);
        }
    }

    /** 绘制终点标记 */
    private void drawEndGoalMarker(Graphics g) {
        // Goal column and row come from params[2] and params[3], the same cell that checkGoal
        // compares with.
        int ex = (this.originX + this.assets.params[2] - this.viewCol) * 8;
        int ey = (this.originY + this.assets.params[3] - this.viewRow) * 8;
        if (ex >= 0 && ex <= this.getWidth() && ey >= 0 && ey <= this.getHeight()) {
            g.setClip(ex, ey, 8, 8);
            // Shows the tile at x 8 of the first row.
            g.drawImage(this.assets.mapImage, ex - 8, ey, 20);
        }
    }

    /**
     * Returns the animation phase, 0 to 14. Only phases 0 to 2 draw, picking 16-pixel columns 0,
     * 16 and 32 of the glow image, while colorIdx chooses a 16-pixel row. The local frame shadows
     * the field.
     */
    private int drawSparkle(Graphics g, int x, int y, int colorIdx) {
        g.setClip(x, y, 16, 16);
        int frame = this.frame % 15;
        if (frame < 3) {
            g.drawImage(this.assets.glowImage, x - frame * 2 * 8, y - colorIdx * 2 * 8, 20);
        }
        return frame;
    }

    /** 绘制传送起止点光效 */
    private void drawTeleportMarks(Graphics g) {
        // The 2-pixel shift centres each 12-pixel glow on its 8-pixel cell. Clearing the flag here
        // means each teleport is marked on one paint only.
        if (this.markPending) {
            this.drawTeleportGlow(g,
                    (this.originX + this.teleportCoords[0] - this.viewCol) * 8 - 2,
                    (this.originY + this.teleportCoords[1] - this.viewRow) * 8 - 2);
            this.drawTeleportGlow(g,
                    (this.originX + this.teleportCoords[2] - this.viewCol) * 8 - 2,
                    (this.originY + this.teleportCoords[3] - this.viewRow) * 8 - 2);
            this.markPending = false;
        }
    }

    /** 绘制旋转物体 */
    private void drawRotated(Graphics g, int row, int col, int x, int y) {
        // A tileHeights value of 1 to 4 becomes a manipulation of 0, 90, 180 or 270 degrees; 0 or
        // less draws the image unturned.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        if (this.assets.tileHeights[row][col] - 1 >= 0) {
            dg.drawImage(this.assets.mapImage, x, y, 20, (this.assets.tileHeights[row][col] - 1) * 90);
        } else {
            dg.drawImage(this.assets.mapImage, x, y, 20, 0);
        }
    }

    /** 绘制地图格子 */
    private void drawTiles(Graphics g) {
        // Walks only the visible window and skips cells whose id is 0. Index + viewRow stays
        // inside the map because the view fields are kept within the window bounds.
        for (int row = 0; row < this.viewRows; row++) {
            for (int col = 0; col < this.viewCols; col++) {
                if (this.assets.tileIds[row + this.viewRow][col + this.viewCol] > 0) {
                    this.drawCell(g, row + this.viewRow, col + this.viewCol);
                }
            }
        }
    }

    /** 绘制走过的轨迹提示 */
    private void drawTrail(Graphics g) {
        // Scans every map cell, not just the window, and relies on the clip to hide dots outside
        // it. visited must be non-null here; initLevel and resetLevel create it.
        for (int r = 0; r < this.mapRows; r++) {
            for (int c = 0; c < this.mapCols; c++) {
                if (this.visited[r][c]) {
                    g.setColor(0x998866);
                    // Each dot is 3 pixels wide and starts 3 pixels into its cell, so it sits near
                    // the centre.
                    g.fillArc((this.originX + c - this.viewCol) * 8 + 3,
                            (this.originY + r - this.viewRow) * 8 + 3,
                            3, 3, 0, 360);
                }
            }
        }
    }

    /** 停止计时器并退出游戏 */
    private void quit() {
        // Future ticks are cancelled before the map data and visited are dropped. notifyDestroyed
        // ends the MIDlet without a call to destroyApp.
        this.tickTask.cancel();
        this.assets.clearMapData();
        this.visited = null;
        this.midlet.notifyDestroyed();
    }

    /** 绘制游戏画面：地图、标记与底部状态栏（等级、步数） */
    private void drawPlayField(Graphics g) {
        // The top area excludes the 16-pixel status bar. Items drawn later cover earlier ones, so
        // the block and teleport glow appear above tiles and markers.
        g.setClip(0, 0, this.getWidth(), this.getHeight() - 16);
        g.drawImage(this.assets.gameBackImage, 0, 0, 20);
        this.drawTrail(g);
        this.drawTiles(g);
        this.drawStartMarker(g);
        this.drawEndGoalMarker(g);
        this.drawPlayer(g);
        this.drawTeleportMarks(g);
        // The status bar redraws the same background image through a bottom clip, so it shows that
        // image's lower strip behind the text.
        g.setClip(0, this.getHeight() - 16, this.getWidth(), 16);
        g.drawImage(this.assets.gameBackImage, 0, 0, 20);
        g.setFont(smallFont);
        g.setColor(0xeecc00);
        g.drawString("等级: " + (this.level + 1), 6, 115, 20);
        // Shows the saved total plus the moves of the current attempt.
        g.drawString("步数: " + (this.steps + this.moveCount), 65, 115, 20);
    }

    /** 处理按键按下 */
    public synchronized void keyPressed(int keyCode) {
        if (keyCode == -5 || keyCode == -6) { // OK 键或左软键
            switch (this.screen) { // 根据当前画面分发
                case SCREEN_MENU: // 主菜单
                    // Confirming restart sets promptState to 9, so the check below also passes in
                    // this same key press and activateMenuItem runs with menuIndex 0.
                    if (this.promptState == PROMPT_RESTART) { // 显示"重新开始?"对话框
                        this.screen = SCREEN_STORY; // 进入开场剧情
                        this.menuIndex = 0; // 重置菜单索引
                        this.promptState = 9; // 关闭对话框
                        this.assets.unloadIndex(); // 释放主菜单图片
                        this.progress.deleteStore(); // 删除存档
                        this.repaint(); // 触发重绘
                    }
                    if (this.promptState == 9) { // 无对话框状态
                        this.activateMenuItem(); // 激活选中的菜单项
                        this.repaint(); // 触发重绘
                    }
                    break;
                case SCREEN_GAME: // 游戏画面
                    // The game stays frozen while paused, because the timer moves the block only
                    // on the game screen.
                    this.screen = SCREEN_PAUSE; // 弹出暂停菜单
                    this.assets.releaseGame(); // 切换画面资源
                    this.repaint(); // 触发重绘
                    break;
                case SCREEN_PAUSE: // 暂停菜单
                    // Help is entered with menuIndex still 0, which is how the help back key knows
                    // to return here.
                    if (this.menuIndex == 0) { // "游戏帮助"项被选中
                        this.screen = SCREEN_HELP; // 进入帮助画面
                        this.assets.enterHelp(); // 加载帮助界面图片
                        this.repaint(); // 触发重绘
                    }
                    if (this.menuIndex == 1) { // "返回主菜单"项被选中
                        this.frame = 0; // 帧计数器清零
                        // Leaving does not save; only checkGoal writes progress, so the current
                        // attempt is not stored.
                        this.assets.resetGame(); // 重置游戏图片状态
                        this.visited = null; // 清空访问标记
                        this.screen = SCREEN_MENU; // 返回主菜单
                        // Preselects Continue for the next OK press.
                        this.menuIndex = MENU_CONTINUE; // 菜单索引设为"继续游戏"
                        this.repaint(); // 触发重绘
                    }
                    break;
            }
        }
        if (keyCode == -7) { // 右软键（取消/返回）
            switch (this.screen) {
                case SCREEN_MENU: // 主菜单
                    if (this.promptState == PROMPT_RESTART) { // 显示确认对话框
                        this.promptState = 9; // 关闭对话框，返回菜单
                        this.repaint(); // 触发重绘
                    }
                    break;
                case SCREEN_HELP: // 帮助画面
                    // Coming from the pause menu, menuIndex is 0; coming from the main menu it is
                    // MENU_HELP, since help is opened with that item selected.
                    if (this.menuIndex == 0) { // 从暂停菜单进入
                        this.screen = SCREEN_PAUSE; // 返回暂停菜单
                        this.assets.releaseHelp(); // 切换画面资源
                    }
                    if (this.menuIndex == MENU_HELP) { // 从主菜单进入
                        this.screen = SCREEN_MENU; // 返回主菜单
                        this.assets.reloadMenu(); // 重新加载主菜单图片
                    }
                    this.helpScroll = 0; // 帮助内容滚动位置重置
                    this.repaint(); // 触发重绘
                    break;
                case SCREEN_ABOUT: // 关于画面
                    this.screen = SCREEN_MENU; // 返回主菜单
                    this.assets.reloadIndex(); // 重新加载主菜单图片
                    this.repaint(); // 触发重绘
                    break;
                // The right soft key in the game goes straight to the menu, as the pause menu's
                // second item does.
                case SCREEN_GAME: // 游戏画面中
                    this.frame = 0; // 帧计数器清零
                    this.assets.resetGame(); // 重置游戏图片状态
                    this.visited = null; // 清空访问标记
                    this.screen = SCREEN_MENU; // 返回主菜单
                    this.menuIndex = MENU_CONTINUE; // 菜单索引设为"继续游戏"
                    this.repaint(); // 触发重绘
                    break;
                case SCREEN_PAUSE: // 暂停菜单
                    this.screen = SCREEN_GAME; // 返回游戏画面
                    // Reloads the images released when the pause screen opened.
                    this.assets.enterMap(this.level); // 恢复游戏画面资源
                    this.repaint(); // 触发重绘
                    break;
            }
        }
        if (keyCode == KEY_STAR && this.screen == SCREEN_GAME) { // '*' 键（仅在游戏画面）
            // Switching from browse back to block mode recentres the view on the block.
            if (!this.blockMode) { // 如果当前是浏览全图模式
                this.centerViewCol(); // 先重新居中地图
                this.centerViewRow();
            }
            this.blockMode = !this.blockMode; // 切换浏览全图/移动箱子
        }
        if (keyCode == -1 || keyCode == KEY_NUM2) { // 上键或 2 键（向上移动或菜单向上）
            switch (this.screen) {
                case SCREEN_MENU: // 主菜单
                    if (this.menuIndex > 0) // 如果菜单索引>0
                        this.menuIndex--; // 菜单索引减1（向上）
                    else
                        this.menuIndex = MENU_QUIT; // 已在顶部，循环到底部（退出游戏）
                    this.repaint(); // 触发重绘
                    break;
                case SCREEN_HELP: // 帮助画面
                    if (this.helpScroll > 0) // 如果滚动位置>0
                    this.helpScroll--; // 帮助内容向上滚动一行
                    this.repaint(); // 触发重绘
                    break;
                case SCREEN_GAME: // 游戏画面
                    // Only an idle block starts a slide; the timer then moves it one cell per
                    // tick.
                    if (this.moveDir == MOVE_IDLE) { // 当前为静止状态
                        this.moveDir = MOVE_UP; // 开始向上移动
                        this.repaint(); // 触发重绘
                    }
                    break;
                case SCREEN_PAUSE: // 暂停菜单
                    if (this.menuIndex > 0) // 如果菜单索引>0
                    this.menuIndex--; // 菜单索引减1（向上）
                    else
                        this.menuIndex = 1; // 已在顶部，循环到底部（返回主菜单）
                    this.repaint(); // 触发重绘
                    break;
            }
        }
        if (keyCode == -2 || keyCode == KEY_NUM8) { // 下键或 8 键（向下移动或菜单向下）
            switch (this.screen) {
                case SCREEN_MENU: // 主菜单
                    if (this.menuIndex < MENU_QUIT) // 如果菜单索引<4
                    this.menuIndex++; // 菜单索引加1（向下）
                    else
                        this.menuIndex = MENU_NEW_GAME; // 已在底部，循环到顶部（新游戏）
                    this.repaint(); // 触发重绘
                    break;
                case SCREEN_HELP: // 帮助画面
                    // 14 is the largest scroll that still keeps 9 lines within the 23.
                    if (this.helpScroll < 14) // 如果滚动位置<14
                    ++this.helpScroll; // 帮助内容向下滚动一行
                    this.repaint(); // 触发重绘
                    break;
                case SCREEN_GAME: // 游戏画面
                    if (this.moveDir == MOVE_IDLE) { // 当前为静止状态
                        this.moveDir = MOVE_DOWN; // 开始向下移动
                        this.repaint(); // 触发重绘
                    }
                    break;
                case SCREEN_PAUSE: // 暂停菜单
                    if (this.menuIndex < 1) // 如果菜单索引<1
                    this.menuIndex++; // 菜单索引加1（向下）
                    else
                        this.menuIndex = 0; // 已在底部，循环到顶部（游戏帮助）
                    this.repaint(); // 触发重绘
                    break;
            }
        }
        if (keyCode == -3 || keyCode == KEY_NUM4) { // 左键或 4 键（向左移动，仅游戏画面）
            switch (this.screen) {
                case SCREEN_GAME: // 游戏画面
                    if (this.moveDir == MOVE_IDLE) { // 当前为静止状态
                        this.moveDir = MOVE_LEFT; // 开始向左移动
                        this.repaint(); // 触发重绘
                    }
                    break;
            }
        }
        if (keyCode == -4 || keyCode == KEY_NUM6) { // 右键或 6 键（向右移动，仅游戏画面）
            switch (this.screen) {
                case SCREEN_GAME: // 游戏画面
                    if (this.moveDir == MOVE_IDLE) { // 当前为静止状态
                        this.moveDir = MOVE_RIGHT; // 开始向右移动
                        this.repaint(); // 触发重绘
                    }
                    break;
            }
        }
    }

    /** 处理按键释放 */
    public void keyReleased(int k) {
        // Only browse mode stops on release, which ends the scroll. A block slide continues after
        // the key is let go.
        if (this.screen == SCREEN_GAME && !this.blockMode) {
            this.moveDir = MOVE_IDLE;
        }
    }

    /** 开场 Logo 动画：三张 Logo 依次显示在白底上 */
    public void drawLogo(Graphics g) {
        // Frames 0–11 show the first logo, 13–23 the second and 25–35 the third. The tick swaps
        // the images at 12, 24 and 36.
        if (frame < 12) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.drawImage(this.assets.firstLogoImage, 15, 28, 20);
        }
        if (frame > 12 && frame < 24) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.drawImage(this.assets.secondLogoImage, 6, 6, 20);
        }
        if (frame > 24 && frame < 36) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.drawImage(this.assets.thirdLogoImage, 22, 40, 20);
        }
    }

    /** 越出地图时重置关卡 */
    private void checkBounds() {
        // autoWalk calls this after moving, so leaving the map on any side restarts the attempt
        // from the start cell.
        if (this.curCol < 0 || this.curCol >= this.mapCols || this.curRow < 0 || this.curRow >= this.mapRows) {
            this.resetLevel();
        }
    }

    /** 更新游戏状态 */
    private void updatePosition() {
        // In browse mode the direction scrolls the window instead of moving the block.
        if (this.blockMode) {
            this.autoWalk();
        } else {
            this.scrollView();
        }
    }

    /** 移动方块一步 */
    private void autoWalk() {
        // Order matters. First the view is centred on the pre-move cell. Then the step method may
        // turn, stop or relocate the block and change moveDir, and the goal is checked. Only after
        // that does the switch move one cell in the possibly changed direction.
        this.recenterView(this.moveDir);
        this.applyMove();
        // The goal is checked before this tick's move, so the clear fires on the tick after the
        // block reaches the goal cell, provided moveDir is still active then. It then sets
        // MOVE_IDLE, so the switch below does nothing.
        this.checkGoal();
        // Example: after moving down onto a cell with id 3 and height 1, the next tick's stepDown
        // sets MOVE_LEFT and returns, and this switch moves the block left in that same tick. If a
        // step method already moved the block and set MOVE_IDLE, nothing further is moved or
        // counted.
        switch (this.moveDir) {
            case MOVE_UP: // 方向上
                --this.curRow;
                ++this.moveCount;
                this.markVisited();
                break;
            case MOVE_LEFT: // 方向左
                --this.curCol;
                ++this.moveCount;
                this.markVisited();
                break;
            case MOVE_DOWN: // 方向下
                ++this.curRow;
                ++this.moveCount;
                this.markVisited();
                break;
            case MOVE_RIGHT: // 方向右
                ++this.curCol;
                ++this.moveCount;
                this.markVisited();
                break;
        }
        this.checkBounds();
    }

    /** 设置行附近 8/9 号格子的标记 */
    private void markRowAround(int row, int value) {
        // Reads columns curCol − 2 to curCol + 2 of the given row without bounds checks, so the
        // block must be at least two cells from either side. Only ids 8 and 9 get the value.
        for (int col = -2; col < 3; ++col) {
            if (this.assets.tileIds[row][this.curCol + col] == 9
                    || this.assets.tileIds[row][this.curCol + col] == 8) {
                this.assets.tileFlags[row][this.curCol + col] = value;
            }
        }
    }

    /** 按朝向沿行设置连续四格的标记 */
    private void markRowRun(int row, int val) {
        // Height 2 marks curCol and the three cells to its left; height 4 marks curCol and the
        // three to its right. With curCol 6 and height 2, columns 3 to 6 are set. Other heights
        // mark nothing.
        if (this.assets.tileHeights[row][this.curCol] == 2) {
            for (int i = 0; i < 4; ++i) {
                this.assets.tileFlags[row][this.curCol - i] = val;
            }
        }
        if (this.assets.tileHeights[row][this.curCol] == 4) {
            for (int i = 0; i < 4; ++i) {
                this.assets.tileFlags[row][this.curCol + i] = val;
            }
        }
    }

    /** 浏览全图时滚动视图 */
    private void scrollView() {
        // Moves the window one cell per tick, and only when the map exceeds the window; with 20
        // rows, viewRow stays within 0 to 6.
        switch (this.moveDir) {
            case MOVE_UP: // 方向上
                if (this.mapRows > 14 && this.viewRow > 0) {
                    --this.viewRow;
                }
                return;
            case MOVE_LEFT:
                if (this.mapCols > 16 && this.viewCol > 0) {
                    --this.viewCol;
                }
                return;
            case MOVE_DOWN:
                if (this.mapRows > 14 && this.viewRow < this.mapRows - 14) {
                    ++this.viewRow;
                }
                return;
            case MOVE_RIGHT:
                if (this.mapCols > 16 && this.viewCol < this.mapCols - 16) {
                    ++this.viewCol;
                }
                return;
        }
    }

    /** 设置列附近 8/9 号格子的标记 */
    private void markColumnAround(int col, int value) {
        // Column counterpart of markRowAround: rows curRow − 2 to curRow + 2, unchecked, ids 8 and
        // 9 only.
        for (int i = -2; i < 3; ++i) {
            if (this.assets.tileIds[this.curRow + i][col] == 9
                    || this.assets.tileIds[this.curRow + i][col] == 8) {
                this.assets.tileFlags[this.curRow + i][col] = value;
            }
        }
    }

    /** 按朝向沿列设置连续四格的标记 */
    private void markColumnRun(int col, int val) {
        // Height 1 marks curRow and the three rows above; height 3 marks curRow and the three rows
        // below.
        if (this.assets.tileHeights[this.curRow][col] == 1) {
            for (int r = 0; r < 4; ++r) {
                this.assets.tileFlags[this.curRow - r][col] = val;
            }
        }
        if (this.assets.tileHeights[this.curRow][col] == 3) {
            for (int r = 0; r < 4; ++r) {
                this.assets.tileFlags[this.curRow + r][col] = val;
            }
        }
    }

    /** 初始化地图与视图 */
    private void initLevel() {
        // The map image is loaded before the data, and params and the grid size are read from the
        // freshly loaded data.
        this.moveCount = 0;
        this.assets.loadMapImage(this.level);
        this.assets.loadMapData(this.level);
        startRow = this.assets.params[1];
        startCol = this.assets.params[0];
        this.curRow = startRow;
        this.curCol = startCol;
        // The width comes from row 0, so every row is taken to have that length.
        this.mapCols = this.assets.tileIds[0].length;
        this.mapRows = this.assets.tileIds.length;
        this.visited = new boolean[this.mapRows][this.mapCols];
        // setupView needs mapRows, mapCols and the block cell set first, since it centres on
        // curRow and curCol.
        this.setupView();
        // Each level starts in block mode with the block still.
        this.blockMode = true;
        this.moveDir = MOVE_IDLE;
    }

    /** 按当前画面分发绘制 */
    public void paint(Graphics g) {
        // Every screen id from 0 to 8 has a draw method here.
        switch (this.screen) {
            case SCREEN_MENU:
                this.drawMenu(g);
                break;
            case SCREEN_HELP:
                this.drawHelp(g);
                break;
            case SCREEN_ABOUT:
                this.drawAbout(g);
                break;
            case SCREEN_ENDING:
                this.drawEnding(g);
                break;
            case SCREEN_GAME:
                this.drawPlayField(g);
                break;
            case SCREEN_PAUSE:
                this.drawPauseMenu(g);
                break;
            case SCREEN_LEVEL_CLEAR:
                this.drawLevelClear(g);
                break;
            case SCREEN_STORY:
                this.drawIntro(g);
                break;
            case SCREEN_INTRO:
                this.drawLogo(g);
                break;
        }
    }

    /**
     * 检查是否到达终点。
     */
    private void checkGoal() {
        // Level goes up before saving, so the save holds the index of the next level. Clearing
        // level index 4 stores level 5, with steps plus this attempt's moves.
        if (this.curCol == this.assets.params[2] && this.curRow == this.assets.params[3]) {
            this.screen = SCREEN_LEVEL_CLEAR;
            this.moveDir = MOVE_IDLE;
            this.frame = 0;
            ++this.level;
            // steps is accumulated and saved only while the new level index is below 20; after the
            // last level the ending deletes the save.
            if (this.level < 20) {
                this.steps += this.moveCount;
                this.progress.saveData(this.level, this.steps);
            }
        }
    }

    /** 绘制开场剧情：黑底，金色文案 */
    private void drawIntro(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Lines sit 14 pixels apart, starting at y 24.
        String[] lines = {
            "武林绝学九阳神功重现",
            "江湖，引起江湖中人的",
            "血拼争夺，乱世之中秘",
            "籍竟然落到了你的手中",
            "，于是你隐居深山开始",
            "刻苦修炼…"
        };
        g.setColor(0xffcc00);
        g.setFont(smallFont);
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], 4, 24 + 14 * i, 20);
        }
    }

    /** 绘制通关结局画面 */
    private void drawEnding(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        String[] lines = {
            "经过无数日夜的刻苦修",
            "炼，终于修得九阳神功",
            "最高境界。哈哈哈哈…",
            "你长笑一声。江湖恶人",
            "闻声顿时浑身发抖，惩",
            "恶扬善的你从此名扬武",
            "林…"
        };
        g.setColor(0xffcc00);
        g.setFont(smallFont);
        for (int i = 0; i < lines.length; ++i) {
            // Same layout as drawIntro, but it starts at y 18 to fit the extra line.
            g.drawString(lines[i], 4, 18 + i * 14, 20);
        }
    }

    /** 绘制本关完成提示框 */
    private void drawLevelClear(Graphics g) {
        g.setColor(0x000000);
        // The box position and size are fixed pixel values, not derived from the canvas size.
        g.fillRect(9, 31, 110, 66);
        g.setColor(0xffcc00);
        g.drawRect(9, 31, 110, 66);
        g.setFont(smallFont);
        g.drawString("内力回流丹田，", 14, 40, 20);
        g.drawString("此级修炼已成，", 14, 57, 20);
        g.drawString("练得大法指日可待。", 14, 74, 20);
    }

    /**
     * 暂停菜单：在 88x60 的菜单框中显示 2 项菜单：游戏帮助、返回主菜单，
     * 标题为 "菜  单"，选中项高亮。
     */
    private void drawPauseMenu(Graphics g) {
        int mx = 20;
        int my = 32;
        g.setColor(0x443311);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0x999999);
        g.fillRect(mx, my, 88, 15);
        g.setColor(0xffffff);
        g.fillRect(mx, my + 15, 88, 45);
        g.setColor(0x000000);
        g.drawRect(mx, my, 88, 60);
        g.setColor(0xcc9933);
        // The highlight's y is my + 19 + menuIndex × 18: 51 for index 0 and 69 for index 1, one
        // pixel above each item's text.
        g.fillRect(mx + 2, my + 19 + this.menuIndex * 18, 85, 13);
        g.setColor(0xffffff);
        g.setFont(smallFont);
        g.drawString("菜  单", mx + 30, my + 2, 20);
        g.setColor(0x000000);
        g.drawString("游戏帮助", mx + 20, my + 20, 20);
        g.drawString("返回主菜单", mx + 14, my + 38, 20);
    }

    /** 标记当前位置已走过 */
    private void markVisited() {
        // Cells outside the map are skipped, since autoWalk marks the block's cell before
        // checkBounds resets it.
        if (this.curCol >= 0 && this.curCol < this.mapCols && this.curRow >= 0 && this.curRow < this.mapRows) {
            this.visited[this.curRow][this.curCol] = true;
        }
    }

    /** 重置关卡 */
    private void resetLevel() {
        this.moveCount = 0;
        // Only the grid is reloaded, which undoes the tiles the step methods changed; the map
        // image and saved steps stay. visited is recreated at the old size, so the reloaded map
        // must have the same dimensions.
        this.assets.loadMapData(this.level);
        this.curRow = startRow;
        this.curCol = startCol;
        this.moveDir = MOVE_IDLE;
        this.visited = new boolean[this.mapRows][this.mapCols];
        this.setupView();
    }

    /** 传送到另一个同色转轮 */
    private void teleport() {
        // Searches row by row for another cell with id 2 whose flag equals the entry cell's flag.
        for (int r = 0; r < this.mapRows; ++r) {
            for (int c = 0; c < this.mapCols; ++c) {
                if (this.assets.tileIds[r][c] != 2 || this.assets.tileFlags[r][c] != this.assets.tileFlags[this.curRow][this.curCol]) {
                    continue;
                }
                // The three branches store the same values. Together they accept any match except
                // the entry cell itself, so the first such cell in row-major order wins, and
                // moveDir is left as it was.
                if (r == this.curRow && c != this.curCol) {
                    // teleportCoords[2] and [3] get the destination column and row; the caller has
                    // already filled [0] and [1] with the entry cell. With no partner the block
                    // stays put and these two entries stay 0.
                    this.curCol = c;
                    this.teleportCoords[2] = c;
                    this.curRow = r;
                    this.teleportCoords[3] = r;
                    return;
                }
                if (c == this.curCol && r != this.curRow) {
                    this.curCol = c;
                    this.teleportCoords[2] = c;
                    this.curRow = r;
                    this.teleportCoords[3] = r;
                    return;
                }
                if (r == this.curRow || c == this.curCol) continue;
                this.curCol = c;
                this.teleportCoords[2] = c;
                this.curRow = r;
                this.teleportCoords[3] = r;
                return;
            }
        }
    }

    /** 将最多 8 个 7 号格子变为 1 号格子 */
    private void activateSwitches() {
        // Row-major scan. Each id-7 cell becomes id 1 with flag 1, a cell that stops the block,
        // and the scan ends after 8 changes.
        int count = 0;
        for (int r = 0; r < this.mapRows; ++r) {
            for (int c = 0; c < this.mapCols; ++c) {
                if (this.assets.tileIds[r][c] != 7) continue;
                this.assets.tileIds[r][c] = 1;
                this.assets.tileFlags[r][c] = 1;
                if (++count == 8) return;
            }
        }
    }

    /** 获取地形显示信息 */
    private int[] getTileInfo(int row, int col) {
        // info[0] is one more than the index of the first items entry equal to the tile id, or 0
        // when none matches; info[1] is the flag minus one. drawCell uses them as sheet row and
        // column, so items {4, 6} with tile id 6 and flag 2 give row 2, column 1.
        int[] info = new int[2];
        for (int i = 0; i < this.assets.items.length; ++i) {
            if (this.assets.items[i] != this.assets.tileIds[row][col]) continue;
            info[0] = i + 1;
            break;
        }
        info[1] = this.assets.tileFlags[row][col] - 1;
        return info;
    }

    /** 坐标旋转 */
    private int[] rotateCoords(int direction, int row, int col) {
        int[] result = new int[2];
        // The sheet size in cells comes from the image: a 64 by 48 image is 8 columns by 6 rows.
        // maxCols and maxRows are then the mirrored column and row of the given cell.
        int maxRows = this.assets.mapImage.getHeight() / 8 - row - 1;
        int maxCols = this.assets.mapImage.getWidth() / 8 - col - 1;
        // Direction 2 maps (row, col) to (maxCols, row), 3 maps it to (maxRows, maxCols) and 4 to
        // (col, maxRows); any other direction leaves the cell as it is. In the 8 by 6 sheet, cell
        // (2, 1) with direction 2 becomes (6, 2). These match drawRotated's 90, 180 and 270 for
        // heights 2, 3 and 4.
        switch (direction) {
            case 2: {
                col = row;
                row = maxCols;
                break;
            }
            case 3: {
                col = maxCols;
                row = maxRows;
                break;
            }
            case 4: {
                row = col;
                col = maxRows;
                break;
            }
        }
        result[0] = row;
        result[1] = col;
        return result;
    }

    /** 按当前列居中视图 */
    private void centerViewCol() {
        // The 16-column window centres on curCol when at least 8 columns lie on each side. With 30
        // columns, curCol 20 gives viewCol 12, curCol 25 gives 14 and curCol 3 gives 0.
        if (this.mapCols <= 16) {
            this.viewCol = 0;
        } else if (this.curCol >= 8 && this.mapCols - this.curCol >= 8) {
            this.viewCol = this.curCol - 8;
        } else if (this.curCol < 8) {
            this.viewCol = 0;
        } else if (this.mapCols - this.curCol < 8) {
            this.viewCol = this.mapCols - 16;
        }
    }

    /** 按当前行居中视图 */
    private void centerViewRow() {
        // Same rule for the 14-row window, with 7 rows on each side. With 20 rows, curRow 10 gives
        // viewRow 3 and curRow 18 gives 6.
        if (this.mapRows <= 14) {
            this.viewRow = 0;
        } else if (this.curRow >= 7 && this.mapRows - this.curRow >= 7) {
            this.viewRow = this.curRow - 7;
        } else if (this.curRow < 7) {
            this.viewRow = 0;
        } else if (this.mapRows - this.curRow < 7) {
            this.viewRow = this.mapRows - 14;
        }
    }

    /** 初始化视图尺寸与居中 */
    private void setupView() {
        if (this.mapRows <= 14) {
            // Integer halving: a 9-row map gets originY 2, leaving two spare rows above and three
            // below.
            this.originY = (14 - this.mapRows) / 2;
            this.viewRows = this.mapRows;
        } else {
            this.originY = 0;
            this.viewRows = 14;
        }
        this.centerViewRow();
        if (this.mapCols <= 16) {
            this.originX = (16 - this.mapCols) / 2;
            this.viewCols = this.mapCols;
        } else {
            this.originX = 0;
            this.viewCols = 16;
        }
        this.centerViewCol();
    }

    private void drawMenu(Graphics g) {
        // Only the selected option is drawn, at (40, 95) over the menu image, and any prompt is
        // drawn over it.
        g.drawImage(this.assets.indexImage, 0, 0, 20);
        g.setColor(0xffffff);
        g.setFont(smallFont);
        String[] options = {"新  游  戏", "继续游戏", "游戏帮助", "关于游戏", "退出游戏"};
        int textX = 40;
        int startY = 95;
        g.drawString(options[this.menuIndex], textX, startY, 20);
        if (this.promptState == PROMPT_RESTART) {
            this.drawLabeledButton(g, 20, 49, "重新开始?");
            this.drawKeyIcon(g, 5, 118, 'Y');
            this.drawKeyIcon(g, 103, 118, 'N');
        }
        if (this.promptState == PROMPT_NO_RECORD) {
            this.drawLabeledButton(g, 20, 49, "没有记录");
        }
    }

    private void drawHelp(Graphics g) {
        String[] lines = {
            "---------游戏帮助---------",
            "游戏介绍：",
            "将方块推到指示位置即",
            "过关。其中三角面可折",
            "射；转轮可将方块传送",
            "到另一个同色转轮，且",
            "方向不变；经过-[]-则",
            "两边的方块靠拢；接触",
            "激光发射器或激光，则",
            "停止",
            "按键说明：",
            "方向或2-8-4-6数字键：",
            "移动方块",
            "*键：",
            "切换—",
            "浏览全图/移动箱子",
            "OK键或左软键：",
            "确认或弹出菜单",
            "右软键：返回",
            "",
            "客服电话：12345678",
            "客服EMAIL: ",
            "service@publisher.example"
        };
        // Background
        g.setColor(0x737e84);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // 右侧滚动条 (x=120..128, y=0..118)
        g.setColor(0x996600);
        g.fillRect(120, 0, 8, 118);
        // 上下滚动箭头
        if (this.helpScroll > 0) {
            // The up arrow shows while lines lie above the window.
            g.drawImage(this.assets.arrowImage, 121, 50, 20);
        }
        if (this.helpScroll < 14) { // 14=23-9
            // The down arrow is the same image drawn with manipulation 16384,
            // DirectGraphics.FLIP_VERTICAL.
            DirectUtils.getDirectGraphics(g).drawImage(this.assets.arrowImage, 121, 65, 20, 16384);
        }
        // 显示 9 行，行距 13
        g.setColor(0xffffff);
        g.setFont(smallFont);
        for (int i = this.helpScroll; i < 9 + this.helpScroll; ++i) {
            g.drawString(lines[i], 0, 13 * (i - this.helpScroll), 20);
        }
        // 右下角返回键
        this.drawKeyIcon(g, 108, 118, 'B');
    }

    /** 向下移动方块 */
    private void stepDown() {
        // Returns for a block below the map; each step method begins with the same guard for its
        // own direction.
        if (this.curRow >= this.mapRows) {
            return;
        }
        // First the cell under the block is checked. A ramp (id 3) turns the block and returns at
        // once, so the cell ahead is not inspected this tick.
        switch (this.assets.tileIds[this.curRow][this.curCol]) {
            case 3: {
                // Moving down, height 1 turns left and height 4 turns right; other heights let the
                // block carry on down.
                switch (this.assets.tileHeights[this.curRow][this.curCol]) {
                    case 1: {
                        this.moveDir = MOVE_LEFT;
                        return;
                    }
                    case 4: {
                        this.moveDir = MOVE_RIGHT;
                        return;
                    }
                }
                break;
            }
            // Id 4 becomes id 1, taking the left neighbour's flag and that neighbour's extra value
            // plus one. Both side neighbours are then cleared to 0 in all four grids.
            case 4: {
                this.assets.tileIds[this.curRow][this.curCol] = 1;
                this.assets.tileFlags[this.curRow][this.curCol] = this.assets.tileFlags[this.curRow][this.curCol - 1];
                this.assets.tileExtras[this.curRow][this.curCol] = this.assets.tileExtras[this.curRow][this.curCol - 1] + 1;
                this.assets.tileIds[this.curRow][this.curCol - 1] = 0;
                this.assets.tileFlags[this.curRow][this.curCol - 1] = 0;
                this.assets.tileHeights[this.curRow][this.curCol - 1] = 0;
                this.assets.tileExtras[this.curRow][this.curCol - 1] = 0;
                this.assets.tileIds[this.curRow][this.curCol + 1] = 0;
                this.assets.tileFlags[this.curRow][this.curCol + 1] = 0;
                this.assets.tileHeights[this.curRow][this.curCol + 1] = 0;
                this.assets.tileExtras[this.curRow][this.curCol + 1] = 0;
                break;
            }
        }
        // Nothing lies beyond the bottom row, so the block walks off and checkBounds resets the
        // attempt.
        if (this.curRow + 1 >= this.mapRows) {
            return;
        }
        // Then the cell ahead decides the move. Id 1 stops the block in front of it, 2 teleports,
        // and 3 stops it for some heights. Ids 5, 6, 8 and 9 are entered here and end the slide on
        // that cell.
        switch (this.assets.tileIds[this.curRow + 1][this.curCol]) {
            case 1: {
                this.moveDir = MOVE_IDLE;
                break;
            }
            case 2: {
                // Enters the teleport cell and jumps to its partner. autoWalk then moves one
                // further down from there and counts the tick as one move.
                ++this.curRow;
                // The entry and exit glow is drawn on the next paint only, because drawTeleportMarks
                // clears this flag.
                this.markPending = true;
                this.teleportCoords = new int[4];
                this.teleportCoords[0] = this.curCol;
                this.teleportCoords[1] = this.curRow;
                this.teleport();
                break;
            }
            case 3: {
                // Heights 2 and 3 block entry from above. Other heights let the block onto the
                // ramp, which turns it on the next tick.
                switch (this.assets.tileHeights[this.curRow + 1][this.curCol]) {
                    case 2: {
                        this.moveDir = MOVE_IDLE;
                        break;
                    }
                    case 3: {
                        this.moveDir = MOVE_IDLE;
                        break;
                    }
                }
                break;
            }
            // The block is entered and stopped here, so autoWalk neither counts nor marks this
            // last cell.
            case 5: {
                ++this.curRow;
                this.moveDir = MOVE_IDLE;
                break;
            }
            case 6: {
                ++this.curRow;
                this.moveDir = MOVE_IDLE;
                // The id-6 cell is cleared after the block enters it, then up to 8 id-7 cells turn
                // into stopping cells.
                this.assets.tileIds[this.curRow][this.curCol] = 0;
                this.assets.tileFlags[this.curRow][this.curCol] = 0;
                this.assets.tileHeights[this.curRow][this.curCol] = 0;
                this.assets.tileExtras[this.curRow][this.curCol] = 0;
                this.activateSwitches();
                break;
            }
            case 8: {
                ++this.curRow;
                this.moveDir = MOVE_IDLE;
                // Stopping on an id-8 cell sets flag 2 on four cells of that row, chosen by the
                // cell's height; id 9 does so for the five cells centred on the block.
                this.markRowRun(this.curRow, 2);
                break;
            }
            case 9: {
                ++this.curRow;
                this.moveDir = MOVE_IDLE;
                this.markRowAround(this.curRow, 2);
                break;
            }
        }
        // Finally the cell behind the block is checked; after a normal move it is the cell left on
        // the previous tick. An id-8 or id-9 cell there gets its flags set back to 1, unless its
        // height is 1 or 3.
        if (this.curRow - 1 < 0) {
            return;
        }
        if (this.assets.tileHeights[this.curRow - 1][this.curCol] == 1 || this.assets.tileHeights[this.curRow - 1][this.curCol] == 3) {
            return;
        }
        if (this.assets.tileIds[this.curRow - 1][this.curCol] == 8) {
            this.markRowRun(this.curRow - 1, 1);
        }
        if (this.assets.tileIds[this.curRow - 1][this.curCol] == 9) {
            this.markRowAround(this.curRow - 1, 1);
        }
    }

    /** 向左移动方块 */
    private void stepLeft() {
        if (this.curCol < 0) {
            return;
        }
        // Same three phases as stepDown, turned for leftward motion: the cell underneath, the cell
        // to the left, then the cell to the right.
        switch (this.assets.tileIds[this.curRow][this.curCol]) {
            case 3: {
                // Moving left, height 3 turns down and height 4 turns up.
                switch (this.assets.tileHeights[this.curRow][this.curCol]) {
                    case 3: {
                        this.moveDir = MOVE_DOWN;
                        return;
                    }
                    case 4: {
                        this.moveDir = MOVE_UP;
                        return;
                    }
                }
                break;
            }
            // Id 4 takes the flag and extra value plus one from the cell above, then clears the
            // cells above and below instead of those to the sides.
            case 4: {
                this.assets.tileIds[this.curRow][this.curCol] = 1;
                this.assets.tileFlags[this.curRow][this.curCol] = this.assets.tileFlags[this.curRow - 1][this.curCol];
                this.assets.tileExtras[this.curRow][this.curCol] = this.assets.tileExtras[this.curRow - 1][this.curCol] + 1;
                this.assets.tileIds[this.curRow - 1][this.curCol] = 0;
                this.assets.tileFlags[this.curRow - 1][this.curCol] = 0;
                this.assets.tileHeights[this.curRow - 1][this.curCol] = 0;
                this.assets.tileExtras[this.curRow - 1][this.curCol] = 0;
                this.assets.tileIds[this.curRow + 1][this.curCol] = 0;
                this.assets.tileFlags[this.curRow + 1][this.curCol] = 0;
                this.assets.tileHeights[this.curRow + 1][this.curCol] = 0;
                this.assets.tileExtras[this.curRow + 1][this.curCol] = 0;
            }
        }
        // At column 0 the block walks off the left edge and the attempt resets.
        if (this.curCol - 1 < 0) {
            return;
        }
        switch (this.assets.tileIds[this.curRow][this.curCol - 1]) {
            case 1: {
                this.moveDir = MOVE_IDLE;
                break;
            }
            case 2: {
                --this.curCol;
                this.markPending = true;
                this.teleportCoords = new int[4];
                this.teleportCoords[0] = this.curCol;
                this.teleportCoords[1] = this.curRow;
                this.teleport();
                break;
            }
            // A ramp ahead stops the block for heights 1 and 2.
            case 3: {
                switch (this.assets.tileHeights[this.curRow][this.curCol - 1]) {
                    case 1: {
                        this.moveDir = MOVE_IDLE;
                        break;
                    }
                    case 2: {
                        this.moveDir = MOVE_IDLE;
                        break;
                    }
                }
                break;
            }
            case 5: {
                --this.curCol;
                this.moveDir = MOVE_IDLE;
                break;
            }
            case 6: {
                --this.curCol;
                this.moveDir = MOVE_IDLE;
                this.assets.tileIds[this.curRow][this.curCol] = 0;
                this.assets.tileFlags[this.curRow][this.curCol] = 0;
                this.assets.tileHeights[this.curRow][this.curCol] = 0;
                this.assets.tileExtras[this.curRow][this.curCol] = 0;
                this.activateSwitches();
                break;
            }
            // Column marking replaces row marking for horizontal moves.
            case 8: {
                --this.curCol;
                this.moveDir = MOVE_IDLE;
                this.markColumnRun(this.curCol, 2);
                break;
            }
            case 9: {
                --this.curCol;
                this.moveDir = MOVE_IDLE;
                this.markColumnAround(this.curCol, 2);
                break;
            }
        }
        // tileIds[0].length is the same value initLevel stores in mapCols.
        if (this.curCol + 1 >= this.assets.tileIds[0].length) {
            return;
        }
        // The cell to the right is now behind; heights 4 and 2 leave its flags alone.
        if (this.assets.tileHeights[this.curRow][this.curCol + 1] == 4 || this.assets.tileHeights[this.curRow][this.curCol + 1] == 2) {
            return;
        }
        if (this.assets.tileIds[this.curRow][this.curCol + 1] == 8) {
            this.markColumnRun(this.curCol + 1, 1);
        }
        if (this.assets.tileIds[this.curRow][this.curCol + 1] == 9) {
            this.markColumnAround(this.curCol + 1, 1);
        }
    }

    /** 向右移动方块 */
    private void stepRight() {
        if (this.curCol >= this.mapCols) {
            return;
        }
        // Mirror of stepLeft: a ramp underneath turns up for height 1 and down for height 2.
        switch (this.assets.tileIds[this.curRow][this.curCol]) {
            case 3: {
                switch (this.assets.tileHeights[this.curRow][this.curCol]) {
                    case 1: {
                        this.moveDir = MOVE_UP;
                        return;
                    }
                    case 2: {
                        this.moveDir = MOVE_DOWN;
                        return;
                    }
                }
                break;
            }
            // Takes the flag and extra value plus one from the cell above, then clears the cells
            // above and below.
            case 4: {
                this.assets.tileIds[this.curRow][this.curCol] = 1;
                this.assets.tileFlags[this.curRow][this.curCol] = this.assets.tileFlags[this.curRow - 1][this.curCol];
                this.assets.tileExtras[this.curRow][this.curCol] = this.assets.tileExtras[this.curRow - 1][this.curCol] + 1;
                this.assets.tileIds[this.curRow - 1][this.curCol] = 0;
                this.assets.tileFlags[this.curRow - 1][this.curCol] = 0;
                this.assets.tileHeights[this.curRow - 1][this.curCol] = 0;
                this.assets.tileExtras[this.curRow - 1][this.curCol] = 0;
                this.assets.tileIds[this.curRow + 1][this.curCol] = 0;
                this.assets.tileFlags[this.curRow + 1][this.curCol] = 0;
                this.assets.tileHeights[this.curRow + 1][this.curCol] = 0;
                this.assets.tileExtras[this.curRow + 1][this.curCol] = 0;
            }
        }
        // At the last column the block walks off the right edge and the attempt resets.
        if (this.curCol + 1 >= this.mapCols) {
            return;
        }
        switch (this.assets.tileIds[this.curRow][this.curCol + 1]) {
            case 1: {
                this.moveDir = MOVE_IDLE;
                break;
            }
            case 2: {
                ++this.curCol;
                this.markPending = true;
                this.teleportCoords = new int[4];
                this.teleportCoords[0] = this.curCol;
                this.teleportCoords[1] = this.curRow;
                this.teleport();
                break;
            }
            // Heights 3 and 4 stop the block before the ramp.
            case 3: {
                switch (this.assets.tileHeights[this.curRow][this.curCol + 1]) {
                    case 3: {
                        this.moveDir = MOVE_IDLE;
                        break;
                    }
                    case 4: {
                        this.moveDir = MOVE_IDLE;
                        break;
                    }
                }
                break;
            }
            case 5: {
                ++this.curCol;
                this.moveDir = MOVE_IDLE;
                break;
            }
            case 6: {
                ++this.curCol;
                this.moveDir = MOVE_IDLE;
                this.assets.tileIds[this.curRow][this.curCol] = 0;
                this.assets.tileFlags[this.curRow][this.curCol] = 0;
                this.assets.tileHeights[this.curRow][this.curCol] = 0;
                this.assets.tileExtras[this.curRow][this.curCol] = 0;
                this.activateSwitches();
                break;
            }
            case 8: {
                ++this.curCol;
                this.moveDir = MOVE_IDLE;
                this.markColumnRun(this.curCol, 2);
                break;
            }
            case 9: {
                ++this.curCol;
                this.moveDir = MOVE_IDLE;
                this.markColumnAround(this.curCol, 2);
                break;
            }
        }
        // The cell to the left is now behind the block.
        if (this.curCol - 1 < 0) {
            return;
        }
        if (this.assets.tileHeights[this.curRow][this.curCol - 1] == 4 || this.assets.tileHeights[this.curRow][this.curCol - 1] == 2) {
            return;
        }
        if (this.assets.tileIds[this.curRow][this.curCol - 1] == 8) {
            this.markColumnRun(this.curCol - 1, 1);
        }
        if (this.assets.tileIds[this.curRow][this.curCol - 1] == 9) {
            this.markColumnAround(this.curCol - 1, 1);
        }
    }

    /** 向上移动方块 */
    private void stepUp() {
        if (this.curRow < 0) {
            return;
        }
        // Mirror of stepDown: a ramp underneath turns left for height 2 and right for height 3,
        // and id 4 merges the side neighbours.
        switch (this.assets.tileIds[this.curRow][this.curCol]) {
            case 3: {
                switch (this.assets.tileHeights[this.curRow][this.curCol]) {
                    case 2: {
                        this.moveDir = MOVE_LEFT;
                        return;
                    }
                    case 3: {
                        this.moveDir = MOVE_RIGHT;
                        return;
                    }
                }
                break;
            }
            case 4: {
                this.assets.tileIds[this.curRow][this.curCol] = 1;
                this.assets.tileFlags[this.curRow][this.curCol] = this.assets.tileFlags[this.curRow][this.curCol - 1];
                this.assets.tileExtras[this.curRow][this.curCol] = this.assets.tileExtras[this.curRow][this.curCol - 1] + 1;
                this.assets.tileIds[this.curRow][this.curCol - 1] = 0;
                this.assets.tileFlags[this.curRow][this.curCol - 1] = 0;
                this.assets.tileHeights[this.curRow][this.curCol - 1] = 0;
                this.assets.tileExtras[this.curRow][this.curCol - 1] = 0;
                this.assets.tileIds[this.curRow][this.curCol + 1] = 0;
                this.assets.tileFlags[this.curRow][this.curCol + 1] = 0;
                this.assets.tileHeights[this.curRow][this.curCol + 1] = 0;
                this.assets.tileExtras[this.curRow][this.curCol + 1] = 0;
                break;
            }
        }
        // Nothing lies above row 0, so the block leaves the map and checkBounds resets the
        // attempt.
        if (this.curRow - 1 < 0) {
            return;
        }
        switch (this.assets.tileIds[this.curRow - 1][this.curCol]) {
            case 1: {
                this.moveDir = MOVE_IDLE;
                break;
            }
            case 2: {
                --this.curRow;
                this.markPending = true;
                this.teleportCoords = new int[4];
                this.teleportCoords[0] = this.curCol;
                this.teleportCoords[1] = this.curRow;
                this.teleport();
                break;
            }
            // Heights 1 and 4 stop the block below the ramp.
            case 3: {
                switch (this.assets.tileHeights[this.curRow - 1][this.curCol]) {
                    case 1: {
                        this.moveDir = MOVE_IDLE;
                        break;
                    }
                    case 4: {
                        this.moveDir = MOVE_IDLE;
                        break;
                    }
                }
                break;
            }
            case 5: {
                --this.curRow;
                this.moveDir = MOVE_IDLE;
                break;
            }
            case 6: {
                --this.curRow;
                this.moveDir = MOVE_IDLE;
                this.assets.tileIds[this.curRow][this.curCol] = 0;
                this.assets.tileFlags[this.curRow][this.curCol] = 0;
                this.assets.tileHeights[this.curRow][this.curCol] = 0;
                this.assets.tileExtras[this.curRow][this.curCol] = 0;
                this.activateSwitches();
                break;
            }
            case 8: {
                --this.curRow;
                this.moveDir = MOVE_IDLE;
                this.markRowRun(this.curRow, 2);
                break;
            }
            case 9: {
                --this.curRow;
                this.moveDir = MOVE_IDLE;
                this.markRowAround(this.curRow, 2);
                break;
            }
        }
        // The cell below is now behind; heights 1 and 3 leave its flags alone.
        if (this.curRow + 1 >= this.mapRows) {
            return;
        }
        if (this.assets.tileHeights[this.curRow + 1][this.curCol] == 1 || this.assets.tileHeights[this.curRow + 1][this.curCol] == 3) {
            return;
        }
        if (this.assets.tileIds[this.curRow + 1][this.curCol] == 8) {
            this.markRowRun(this.curRow + 1, 1);
        }
        if (this.assets.tileIds[this.curRow + 1][this.curCol] == 9) {
            this.markRowAround(this.curRow + 1, 1);
        }
    }

    /** 应用移动方向 */
    private void applyMove() {
        // Each step method may change moveDir, and autoWalk's move reads the new value.
        switch (this.moveDir) {
            case MOVE_UP: {
                this.stepUp();
                break;
            }
            case MOVE_LEFT: {
                this.stepLeft();
                break;
            }
            case MOVE_DOWN: {
                this.stepDown();
                break;
            }
            case MOVE_RIGHT: {
                this.stepRight();
                break;
            }
        }
    }

    /** 重新居中视图 */
    private void recenterView(byte direction) {
        // Centres only the axis of motion, and on the cell held before this tick's move, so while
        // sliding the drawn block can sit one cell past the centred position.
        if (direction == MOVE_UP || direction == MOVE_DOWN) {
            this.centerViewRow();
        }
        if (direction == MOVE_LEFT || direction == MOVE_RIGHT) {
            this.centerViewCol();
        }
    }
}
