/*
 * Loads the image resources for each screen (logos, main menu, help, game) and parses a level's
 * character-based map file into four per-cell tables plus header lists. Screen changes pair a
 * release step, which nulls the previous screen's images so they can be reclaimed, with a load
 * step for the next screen. The shared buttons array is recreated per screen, with 4 slots for the
 * menu and 3 for help, and only some slots are filled. Logos advance from first to second to third
 * to the menu through the swap methods. An image load failure prints a message and skips the rest
 * of that group.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class MapLoader {
    public Image[] buttons;//按钮
    public Image glowImage;//射光
    public Image gameBackImage;//游戏背景
    public Image mapImage;//地图
    public Image arrowImage;//帮助界面箭头
    public Image indexImage;//主界面
    public Image firstLogoImage;//第一个标志
    public Image secondLogoImage;//第二个标志
    public Image thirdLogoImage;//第三个标志
    public Image doingImage;// 数据读取中标志
    public int[][] tileIds;//第一层 地图块元素
    public int[][] tileHeights;//第二层 地图块高度
    public int[][] tileFlags;//第三层 地图块翻转类型
    public int[][] tileExtras;//第四层 地图文字框
    public int[] items;//地图头部的计数列表
    public int[] params;//地图头部的四个参数
    /**
     * Maps one map-file character to a number: ASCII digits '0'..'9' (48..57) give 0..9, and
     * anything from 58 up is offset by 87, so lowercase 'a' (97) gives 10 and 'c' (99) gives 12.
     */
    private int charToValue(int tmpc) {
        int value;
        if (tmpc < 58) {
            value = tmpc - 48;
        } else {
            value = tmpc - 87;
        }
        return value;
    }

    /**
     * Reads the resource named like "3.map" one character at a time: column count, row count, four
     * params, an item count and that many items, then for each cell either one skip character or
     * four values for the four layers. Cell example: the characters "2103" give tileIds 2,
     * tileHeights 1, tileFlags 0 and tileExtras 3.
     */
    public void loadMapData(int level) {
        InputStream input = null;
        try {
            input = getClass().getResourceAsStream(String.valueOf(level) + ".map");
            int tmpc;
            // Column count comes before row count, and each header value is a single character, so
            // it is limited to what one character encodes.
            int col = charToValue(input.read());
            int row = charToValue(input.read());
            params = new int[4];
            for (int i = 0; i < 4; i++) {
                params[i] = charToValue(input.read());
            }
            int num = charToValue(input.read());
            items = new int[num];
            for (int i = 0; i < num; i++) {
                items[i] = charToValue(input.read());
            }
            // New arrays start at zero, so any cell skipped below keeps 0 in all four layers.
            tileIds = new int[row][col];
            tileHeights = new int[row][col];
            tileFlags = new int[row][col];
            tileExtras = new int[row][col];
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    tmpc = input.read();
                    // End of stream, or a character at or below '0' (48), marks an empty cell.
                    // Only that one character is consumed, not the four read for a filled cell, so
                    // the file layout must follow this rule.
                    if (tmpc == -1) {
                        continue;
                    }
                    if (tmpc <= 48) {
                        continue;
                    }
                    tileIds[i][j] = charToValue(tmpc);
                    tileHeights[i][j] = charToValue(input.read());
                    tileFlags[i][j] = charToValue(input.read());
                    tileExtras[i][j] = charToValue(input.read());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops all parsed map tables so the next loadMapData starts fresh and the memory can be
     * reclaimed.
     */
    public void clearMapData() {
        params = null;
        tileIds = null;
        tileHeights = null;
        tileFlags = null;
        tileExtras = null;
        items = null;
    }

    /**
     * Menu buttons occupy slots 0, 1 and 3 of a new 4-slot array and slot 2 stays null. A failure
     * partway leaves the later images unloaded.
     */
    private void loadIndexImages() {
    	//加载主界面图片
        buttons = new Image[4];
        try {
            indexImage = Image.createImage("/index.png");
            doingImage = Image.createImage("/doing.png");
            buttons[0] = Image.createImage("/button0.png");
            buttons[1] = Image.createImage("/button1.png");
            buttons[3] = Image.createImage("/button3.png");
        } catch (IOException e) {
            System.out.println("Index loading error!!");
        }
    }

    /**
     * Nulls exactly the images that loadIndexImages sets and leaves the array itself in place.
     */
    private void releaseIndexImages() {
        indexImage = null;
        doingImage = null;
        buttons[0] = null;
        buttons[1] = null;
        buttons[3] = null;
    }

    // 释放帮助界面的两个按钮
    private void releaseHelpButtons() {
        buttons[0] = null;
        buttons[2] = null;
    }

    /**
     * First step of the logo sequence. The swap methods below continue it.
     */
    public void loadFirstLogo() {
        try {
            firstLogoImage = Image.createImage("/logoYd.png");
        } catch (IOException e) {
            System.out.println("logoImage0 loading error!!");
        }
    }

    public void reloadIndex() {
        releaseHelpButtons();
        loadIndexImages();
    }

    private void loadSecondLogo() {
        try {
            secondLogoImage = Image.createImage("/logoSina.png");
        } catch (IOException e) {
            System.out.println("logoImage1 loading error!!");
        }
    }

    private void loadThirdLogo() {
        try {
            thirdLogoImage = Image.createImage("/logoCo.png");
        } catch (IOException e) {
            System.out.println("logoImage2 loading error!!");
        }
    }

    /**
     * Builds the path from the level number, so level 2 loads "/map2.png".
     */
    public void loadMapImage(int level) {
        try {
            mapImage = Image.createImage("/map" + level + ".png");
        } catch (IOException e) {
            System.out.println("map loading error!!");
        }
    }
    public void loadGameImages() {
        try {
            gameBackImage = Image.createImage("/gameBack.png");
            glowImage = Image.createImage("/glow.png");
        } catch (IOException e) {
            System.out.println("game loading error!!");
        }
    }

    /**
     * The help screen replaces buttons with a 3-slot array and fills slots 0 and 2.
     * loadHelpArrowImages does the same and also loads the arrow.
     */
    private void loadHelpImages() {
        buttons = new Image[3];
        try {
            buttons[0] = Image.createImage("/button0.png");
            buttons[2] = Image.createImage("/button2.png");
        } catch (IOException e) {
            System.out.println("Help loading error!!");
        }
    }

    private void loadHelpArrowImages() {
        buttons = new Image[3];
        try {
            arrowImage = Image.createImage("/arrow.png");
            buttons[0] = Image.createImage("/button0.png");
            buttons[2] = Image.createImage("/button2.png");
        } catch (IOException e) {
            System.out.println("Help loading error!!");
        }
    }

    /**
     * 重新加载主界面图片
     */
    public void refreshIndex() {
        loadIndexImages();
    }
    
    /**
     * 释放主界面图片
     */
    
    public void unloadIndex() {
        releaseIndexImages();
    }

    /**
     * Also clears doingImage, which is set by loadIndexImages rather than by the help loads.
     */
    private void releaseHelpArrowImages() {
        arrowImage = null;
        doingImage = null;
        buttons[0] = null;
        buttons[2] = null;
    }

    public void reloadMenu() {
        releaseHelpArrowImages();
        loadIndexImages();
    }

    public void releaseHelp() {
        releaseHelpArrowImages();
    }

    public void loadAboutScreen() {
        releaseIndexImages();
        loadHelpImages();
    }

   
    /**
     * Loads the game background and glow only. The level's map image comes from enterMap or
     * loadMapImage.
     */
    public void enterGameScreen(int levelID) {
        releaseIndexImages();
        loadGameImages();
    }

    public void loadHelpScreen() {
        releaseIndexImages();
        loadHelpArrowImages();
    }

    public void enterGame(int levelID) {
        loadGameImages();
    }

    /**
     * Each swap nulls the logo just shown before loading the next one, so with the call order
     * loadFirstLogo, swapToSecondLogo, swapToThirdLogo, swapToIndex only one logo image is held at
     * a time.
     */
    public void swapToSecondLogo() {
        firstLogoImage = null;
        loadSecondLogo();
    }

    public void swapToThirdLogo() {
        secondLogoImage = null;
        loadThirdLogo();
    }

    public void swapToIndex() {
        thirdLogoImage = null;
        loadIndexImages();
    }

    public void enterMap(int levelID) {
        loadGameImages();
        loadMapImage(levelID);
    }

    public void enterHelp() {
        loadHelpArrowImages();
    }

    /**
     * Returns to the menu: clears the map tables and game images, then reloads the menu images.
     * releaseGame and releaseGameAndMap do the clearing without the reload.
     */
    public void resetGame() {
        clearMapData();
        gameBackImage = null;
        glowImage = null;
        mapImage = null;
        loadIndexImages();
    }

    public void releaseGame() {
        gameBackImage = null;
        glowImage = null;
        mapImage = null;
    }

    public void releaseGameAndMap() {
        gameBackImage = null;
        glowImage = null;
        mapImage = null;
        clearMapData();
    }
}
