/*
 * Shows an unlock banner for achievements held in three groups of 10, 20 and 20 badges, all loaded
 * at construction. unlock maps a flat index to a group, marks it in Game's unlocked arrays and
 * arms the banner. draw, called each frame, both paints the banner and steps its state: it slides
 * down 30 per frame, holds for 41 frames, slides back up, then goes idle. An index that is already
 * unlocked leaves the banner untouched.
 */
package com.nortator.core;

import app.animation.Player;

import app.text.FontBatch;

import app.text.ImageAsset;

import app.util.GameUtil;

import game.GameConfig;

import game.GameSettings;

public final class AchievementPanel {
   //解锁相关
   private final int idleState;
   private final int openState;
   private final int closeState;
   private final int showState;
   private final int doneState;
   private int slideY;
   private int timer;
   //当前状态
   private int state;
   private final int maxCount;
   private int selected;
   private ImageAsset current;
   //图片资源
   private ImageAsset[] badgesA;
   private ImageAsset[] badgesB;
   private ImageAsset[] badgesC;
   public Player background;

   public AchievementPanel()
   {
      //解锁相关
      this.idleState = 0;
      this.openState = 1;
      this.closeState = 2;
      this.showState = 3;
      this.doneState = 4;
      this.slideY = 0;
      this.timer = 0;
      // Starts in the done state, so draw paints nothing until unlock is called.
      this.state = 4;
      this.maxCount = 30;
      this.selected = 0;
      this.badgesA = new ImageAsset[10];
      this.badgesB = new ImageAsset[20];
      this.badgesC = new ImageAsset[20];
      this.loadAssets();
   }

   private void loadAssets()
   {
      this.background = new Player(GameSettings.spriteDir + "AchieveBg","AchieveBg");
      //状态为完成
      this.state = 4;
      // The Game.achievementTexts tables must have at least as many rows as each badge array (10, 20
      // and 20).
      for(int i = 0;i<this.badgesA.length;i++)
      {
         String name = Game.achievementTexts[i][0];
         badgesA[i] = GameUtil.loadTexture(name, "achievement");
      }
      for(int i = 0;i<this.badgesB.length;i++)
      {
         String name = Game.achievementTextsB[i][0];
         badgesB[i] = GameUtil.loadTexture(name, "achievement");
      }
      for(int i = 0;i<this.badgesC.length;i++)
      {
         String name = Game.achievementTextsC[i][0];
         badgesC[i] = GameUtil.loadTexture(name, "achievement");
      }
   }
   //解锁成就
   public final void unlock(int index)
   {
      // Index ranges: below 10 is group A, 10 to 29 is group B at index - 10, and 30 and above is
      // group C at index - 30; for example 35 selects badgesC[5].
      if(index<10)
      {
         this.selected = index;
         // Returns before any state change, so an unlocked achievement never replays the banner.
         if(Game.achieveUnlockedA[this.selected])
         {
            return;
         }
         current = badgesA[this.selected];
         Game.achieveUnlockedA[this.selected] = true;
      }
      else if(index>=10&&index<30)
      {
         this.selected = index - 10;
         if(Game.achieveUnlockedB[this.selected])
         {
            return;
         }
         current = badgesB[this.selected];
         Game.achieveUnlockedB[this.selected] =  true;
         // The first three group B indices also set Game.tutorialTip to 1, 2 or 3.
         if(index==10)
         {
            Game.tutorialTip = 1;
         }
         else if(index==11)
         {
            Game.tutorialTip = 2;
         }
         else if(index==12)
         {
            Game.tutorialTip = 3;

         }
      }
      else if(index>=30)
      {
         this.selected = index - 30;
         if(Game.achieveUnlockedC[this.selected])
         {
            return;
         }
         current = badgesC[this.selected];
         Game.achieveUnlockedC[this.selected] = true;
      }
      // State 0 draws nothing; the next draw turns it into the slide-down state.
      this.state = 0;
      Engine.instance.listener.onReset();
   }

   public final void draw(FontBatch g)
   {
      switch(this.state)
      {
         case 0:
         case 4:
            break;
         default:
            g.draw(this.current.region, GameConfig.designWidth / 2 - 38, this.slideY - 55, 0.0F, 0.0F, this.current.region.k(), this.current.region.l(), 1.0F, 1.0F, 0.0F);
            // Five update calls advance the background animation five steps for every frame drawn.
            this.background.update();
            this.background.update();
            this.background.update();
            this.background.update();
            this.background.update();
            this.background.drawScaled(g, GameConfig.designWidth / 2, this.slideY, 0.7F, 0.7F);
            break;
      }
      //解锁相关
      switch(this.state)
      {
         case 0:
            this.state = this.closeState;
            break;
         case 1:
            this.slideY -= 30;
            // From 150 it takes six steps to reach -30, below -10; slideY then returns to 0 for
            // the next unlock.
            if(this.slideY < -10) {
               this.state = this.doneState;
               if (this.selected == 42) {
                  this.selected = 0;
               }

               this.slideY = 0;
            }
            break;
         case 2:
            this.slideY += 30;
            // From 0, slideY goes 30, 60, 90, 120, 150, so the hold state begins after five frames
            // at 150.
            if(this.slideY > 120) {
               this.state = this.showState;
            }
            break;
         case 3:
            ++this.timer;
            // The timer must pass 40, so the banner holds for 41 frames before sliding up.
            if(this.timer > 40) {
               this.timer = 0;
               this.state = this.openState;
            }
       }
   }
}
