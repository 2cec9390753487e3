/*
 * Shows up to five timed text messages, kept in parallel arrays indexed by slot, where a duration
 * of -1 marks a free slot. show fills the first free slot and drops the message if all five are
 * busy. paint is meant to run once per frame: it ages each active slot, keeps it hidden for
 * duration frames, then draws it for lifetime frames, then frees the slot and empties its text.
 * The slot field is shared as the loop counter of both methods.
 */
import javax.microedition.lcdui.Graphics;

class ToastQueue {

  int[] ages = new int[5];

  int[] durations = new int[5];

  int[] lifetimes = new int[5];

  int[] yPositions = new int[5];

  int[] colors = new int[5];

  int[] backColors = new int[5];

  int[] kinds = new int[5];

  StringBuffer[] texts = new StringBuffer[5];

  int slot;

  int frame = 0;

  int offsetX = 0;

  int slotWidth;

  public ToastQueue() {

    GameConstants.toastQueue = this;

    // Horizontal slide step in pixels per frame for kind 3; a width of 128 gives 12.
    slotWidth = GameConstants.screenWidth / 10;

    slot = 0;
    while (slot < 5) {

      ages[slot] = 0;

      durations[slot] = -1;

      texts[slot] = new StringBuffer(0);

      colors[slot] = 0x3fc00000;

      // -1 means no background bar is drawn.
      backColors[slot] = -1;
      slot++;
    }
  }

  public void show(int duration, int lifetime, String text,
      int yPosition, int color, int backColor, int kind) {

    slot = 0;

    while (slot < 5) {

      if (durations[slot] == -1) {

        kinds[slot] = kind;

        yPositions[slot] = yPosition;

        colors[slot] = color;

        backColors[slot] = backColor;

        // The buffer was emptied when the slot was freed, so after the append it holds just the
        // new text.
        texts[slot].append(text);

        lifetimes[slot] = lifetime;

        durations[slot] = duration;

        ages[slot] = 0;

        return;
      }
      slot++;
    }
  }

  public void paint(Graphics graphics) {

    // Toggles between 0 and 1 and drives the blinking of kinds 1 and 2.
    frame++;

    if (frame == 2) {
      frame = 0;
    }

    slot = 0;
    while (slot < 5) {

      if (durations[slot] != -1) {

        ages[slot]++;

        if (ages[slot] >= durations[slot]) {

          // A slot is drawn while age - duration runs from 0 to lifetime - 1; GameFlow's show(8,
          // 37, ...) draws on ages 8 to 44 and frees the slot at age 45.
          if (ages[slot] - durations[slot] >= lifetimes[slot]) {

            durations[slot] = -1;

            texts[slot].delete(0, texts[slot].length());
          } else {

            offsetX = GameConstants.screenWidth / 2;

            // kind 3 slides in from the left
            if (kinds[slot] == 3) {

              // With width 128 the text centre starts at -64 and moves 12 per frame: it reaches 68
              // after 11 frames and is clamped to 64, the screen centre.
              offsetX = -GameConstants.screenWidth / 2 + (ages[slot] - durations[slot]) * slotWidth;

              if (offsetX > GameConstants.screenWidth / 2) {
                offsetX = GameConstants.screenWidth / 2;
              }
            }

            if (backColors[slot] != -1) {

              graphics.setColor(backColors[slot]);

              // The bar's x mirrors the text, so it is at 0 exactly when the text is centred.
              graphics.fillRect(-offsetX + GameConstants.screenWidth / 2, yPositions[slot],
                  GameConstants.screenWidth, 16);
            }

            // kinds 1 and 2 blink every other frame
            if (kinds[slot] == 1 && frame == 0) {

              graphics.setColor(GameConstants.blackColor);
            } else if (kinds[slot] == 2 && frame == 0) {

              graphics.setColor(GameConstants.whiteColor);
            } else {

              graphics.setColor(colors[slot]);
            }

            graphics.drawString(texts[slot].toString(), offsetX,
                yPositions[slot], Graphics.HCENTER | Graphics.TOP);
          }
        }
      }
      slot++;
    }
  }
}
