/**
 * Key codes as bytes: digits, star and pound use their ASCII character codes, while navigation,
 * soft and clear keys use negative codes.
 */
public interface KeyCodes {

    byte KEY_UP = -1;
    byte KEY_DOWN = -2;
    byte KEY_LEFT_SOFT = -3;
    byte KEY_RIGHT_SOFT = -4;
    byte KEY_LEFT = -6;
    byte KEY_RIGHT = -7;
    byte KEY_FIRE = -5;
    byte KEY_1 = 49;
    byte KEY_2 = 50;
    byte KEY_3 = 51;
    byte KEY_4 = 52;
    byte KEY_5 = 53;
    byte KEY_6 = 54;
    byte KEY_7 = 55;
    byte KEY_8 = 56;
    byte KEY_9 = 57;
    byte KEY_0 = 48;
    byte KEY_CLEAR = -10;
    byte KEY_STAR = 42;
    byte KEY_POUND = 35;

}
