/* Stand-in for the ACE anti-cheat engine (libanogs): keeps what the game tells it and reports it back. */
#include <stdio.h>
#include <string.h>

static int game_id;
static char game_key[128];
static char login_info[256];
static int paused;
static int ioctl_count;
static int report_enabled;

void ano_init(int id, const char *key) {
    game_id = id;
    snprintf(game_key, sizeof game_key, "%s", key);
}

void ano_login(int type, const char *info) {
    snprintf(login_info, sizeof login_info, "%d:%s", type, info);
}

void ano_ioctl(int cmd, const char *arg) {
    ioctl_count++;
    if (cmd == 18 && strcmp(arg, "EnableGameReport") == 0) report_enabled = 1;
}

int ano_pause(int pause) {
    paused = pause;
    return 0;
}

/* What the engine has seen, or nothing while reporting is off. */
int ano_report(char *buf, int len) {
    if (!report_enabled) return 0;
    return snprintf(buf, len, "game=%d;key=%s;paused=%d;ioctls=%d", game_id, game_key, paused, ioctl_count);
}

/* The player's login, as the game gave it. */
int ano_report2(char *buf, int len) {
    return snprintf(buf, len, "%s", login_info);
}
