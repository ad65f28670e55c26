/*
 * Holds the drawing commands recorded for one formula and plays them back on a CanvasPainter. Each
 * command is a type code, float arguments and an optional payload such as a font or a string. The
 * list is created with a translate command at index 0 that carries the draw origin, so setOrigin
 * can move the whole drawing without recording again. replay runs the commands in list order.
 */
package com.pelmetor.tex;

import java.util.LinkedList;
import java.util.List;

final class CommandList {

    /**
     * Replay only walks the list in order, which a linked list handles without index lookups.
     */
    private List<Command> commands = new LinkedList<Command>();

    CommandList() {
        commands.add(new Command(Command.CMD_TRANSLATE, null, new float[]{0, 0}));
    }

    private void execute(CanvasPainter painter, CommandList.Command command) {
        // Null entries are skipped, and a type that matches no case does nothing.
        if (command == null) return;
        switch (command.type) {
            case Command.CMD_SET_FONT:
                painter.setFont((FontSpec) command.payload);
                break;
            case Command.CMD_SET_COLOR:
                // The color travels as a float argument and is cast back to an int.
                painter.setColor((int) command.args[0]);
                break;
            case Command.CMD_SET_STROKE_WIDTH:
                painter.setStrokeWidth(command.args[0]);
                break;
            case Command.CMD_SET_STROKE_STYLE:
                painter.setStrokeStyle(command.args[0], command.args[1], (int)command.args[2], (int)command.args[3]);
                break;

            // transform set
            case Command.CMD_TRANSLATE:
                painter.translate(command.args[0], command.args[1]);
                break;
            case Command.CMD_SCALE:
                painter.scale(command.args[0], command.args[1]);
                break;
            case Command.CMD_ROTATE:
                painter.rotate(command.args[0], command.args[1], command.args[2]);
                break;
            case Command.CMD_RESET_TRANSFORM:
                painter.resetTransform();
                break;

            // draw text
            case Command.CMD_DRAW_CHAR:
                // The character code travels as a float and is cast back to char.
                painter.drawChar((char) command.args[0], command.args[1], command.args[2]);
                break;
            case Command.CMD_DRAW_TEXT:
                painter.drawText((String) command.payload, command.args[0], command.args[1]);
                break;

            // draw paths
            case Command.CMD_LINE:
                painter.drawLine(command.args[0], command.args[1], command.args[2], command.args[3]);
                break;
            case Command.CMD_STROKE_RECT:
                painter.strokeRect(command.args[0], command.args[1], command.args[2], command.args[3]);
                break;
            case Command.CMD_FILL_RECT:
                painter.fillRect(command.args[0], command.args[1], command.args[2], command.args[3]);
                break;
            case Command.CMD_ROUND_RECT:
                painter.drawRoundRect(command.args[0], command.args[1], command.args[2], command.args[3], command.args[4], command.args[5]);
                break;
            case Command.CMD_FILL_ROUND_RECT:
                painter.fillRoundRect(command.args[0], command.args[1], command.args[2], command.args[3], command.args[4], command.args[5]);
                break;
        }
    }

    void setOrigin(float x0, float y0) {
        // Replaces the arguments of the first command, the initial translate; for example, after
        // setOrigin(12, 8), replay first translates the painter by 12 and 8 times its current
        // scale.
        commands.get(0).args = new float[]{x0, y0};
    }

    /**
     * Translate and scale build up in the painter's matrix; the engine's recording ends with a
     * reset of it, so each replay leaves the painter's transform as a draw finds it.
     */
    void replay(CanvasPainter paint) {
        for (CommandList.Command cmd : commands) {
            execute(paint, cmd);
        }
    }

    private static class Command {

        int type;
        float[] args;
        Object payload;

        /**
         * execute reads only the arguments its case needs, and the payload only for font and text
         * commands.
         */
        Command(int type, Object payload, float[] args) {
            this.type = type;
            this.args = args;
            this.payload = payload;
        }

        /**
         * Type codes read by execute: state setters are 0 to 3, transforms 4 to 7 and drawing 8 to
         * 14.
         */
        static final int CMD_SET_FONT = 0;
        static final int CMD_SET_COLOR = 1;
        static final int CMD_SET_STROKE_WIDTH = 2;
        static final int CMD_SET_STROKE_STYLE = 3;

        static final int CMD_TRANSLATE = 4;
        static final int CMD_SCALE = 5;
        static final int CMD_ROTATE = 6;
        static final int CMD_RESET_TRANSFORM = 7;

        static final int CMD_DRAW_CHAR = 8;
        static final int CMD_DRAW_TEXT = 9;
        static final int CMD_LINE = 10;
        static final int CMD_STROKE_RECT = 11;
        static final int CMD_FILL_RECT = 12;
        static final int CMD_ROUND_RECT = 13;
        static final int CMD_FILL_ROUND_RECT = 14;

    }
}
