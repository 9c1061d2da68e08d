/*
 * Acts on the id currently selected in the owner's menu by changing the owner canvas's phase and
 * related state for each recognised id; every path, including an unrecognised id, ends in a
 * repaint.
 */
package unnamed;

final class ActionHandler extends Menu {

    private final GameCanvas owner;

    public final void activate() {
        switch (owner.menu.getSelectedId()) {
            case 3:
                // Starting happens only in modes 0 and 2; in any other mode id 3 just repaints.
                if (GameCanvas.getMode(owner) == 0 || GameCanvas.getMode(owner) == 2) {
                    GameCanvas.setPhase(owner, 0);
                    owner.phase = 7;
                    TileScorer.firstPlay = true;
                    owner.hands[owner.localPlayer].place = 1;
                    // The start message carries the local player and is sent before the hands
                    // are reset.
                    GameCanvas.sendMessage(owner, 3, -1, new byte[]{owner.localPlayer});
                    for (int i = 0; i < owner.hands.length; i++) {
                        owner.hands[i].reset(true);
                    }
                }
                break;
            case 5:
                owner.phase = GameCanvas.getPreviousState(owner);
                break;
            case 10:
                // Ids 10, 11 and 12 each record phase 2 as the return point before switching to
                // phases 12, 14 and 15.
                GameCanvas.setHelpReturn(owner, 2);
                owner.phase = 12;
                break;
            case 11:
                GameCanvas.setSettingsReturn(owner, 2);
                owner.phase = 14;
                break;
            case 12:
                GameCanvas.setAboutReturn(owner, 2);
                owner.phase = 15;
                break;
        }
        owner.repaint();
    }

    ActionHandler(GameCanvas owner) {
        this.owner = owner;
    }
}
