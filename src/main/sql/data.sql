-- The bundled database: build it with the command in README.md (into src/main/assets/data.zip as data.sqlite).
PRAGMA user_version = 1;

CREATE TABLE record (id INTEGER PRIMARY KEY, name TEXT, is_ready INTEGER, discuss_url TEXT, locked INTEGER, size INTEGER);
CREATE TABLE locale (key TEXT PRIMARY KEY, name TEXT);
CREATE TABLE topic (id_topic INTEGER PRIMARY KEY, id_topic_parent INTEGER, need_pay INTEGER);
CREATE TABLE topic_name (id_topic INTEGER, locale TEXT, name TEXT);
CREATE TABLE sample (id_topic INTEGER, id_record INTEGER, text TEXT, example TEXT, discuss_url TEXT,
    image_url TEXT, image_note TEXT, playground_hash TEXT, table_str TEXT);
CREATE TABLE color (red INTEGER, green INTEGER, blue INTEGER, red_dark INTEGER, green_dark INTEGER, blue_dark INTEGER);

INSERT INTO record VALUES (1, 'Python 3', 1, 'https://code-samples.example.org/discuss/python3', 0, 120);
INSERT INTO record VALUES (2, 'Python 2', 0, 'https://code-samples.example.org/discuss/python2', 0, 80);

-- the first locale is the default one
INSERT INTO locale VALUES ('en', 'English');
INSERT INTO locale VALUES ('ru', 'Русский');

INSERT INTO topic VALUES (1, 0, 0);
INSERT INTO topic VALUES (2, 0, 0);
INSERT INTO topic VALUES (11, 1, 0);
INSERT INTO topic VALUES (12, 1, 1);
INSERT INTO topic VALUES (21, 2, 0);
INSERT INTO topic VALUES (22, 2, 0);
INSERT INTO topic VALUES (1000, 0, 0);

INSERT INTO topic_name VALUES (1, 'en', 'Basics');
INSERT INTO topic_name VALUES (1, 'ru', 'Основы');
INSERT INTO topic_name VALUES (2, 'en', 'Strings');
INSERT INTO topic_name VALUES (2, 'ru', 'Строки');
INSERT INTO topic_name VALUES (11, 'en', 'Variables');
INSERT INTO topic_name VALUES (11, 'ru', 'Переменные');
INSERT INTO topic_name VALUES (12, 'en', 'Loops');
INSERT INTO topic_name VALUES (12, 'ru', 'Циклы');
INSERT INTO topic_name VALUES (21, 'en', 'Formatting');
INSERT INTO topic_name VALUES (21, 'ru', 'Форматирование');
INSERT INTO topic_name VALUES (22, 'en', 'Slicing');
INSERT INTO topic_name VALUES (1000, 'en', 'Favourites');
INSERT INTO topic_name VALUES (1000, 'ru', 'Избранное');

INSERT INTO sample VALUES (11, 1,
    '<p style="margin: 0;color: #000000;font-size: #fontSizept;font-family: #fontName">A variable is a name bound to a value.</p>',
    '<p style="margin: 0;"><span style="color: #0000ff">count</span> = <span style="color: #008000">10</span></p>',
    NULL, NULL, NULL, 'https://play.example.org/p/variables', NULL);
INSERT INTO sample VALUES (12, 1,
    '<p style="margin: 0;color: #000000;font-size: #fontSizept;font-family: #fontName">A for loop walks over the items of a sequence.</p>',
    '<p style="margin: 0;"><span style="color: #0000ff">for</span> i <span style="color: #0000ff">in</span> range(3):</p><p style="margin: 0;">    print(i)</p>',
    NULL, 'https://images.invalid/loops.png', 'The loop body runs once per item', NULL,
    '<table border=1><tr><td>range(3)</td><td>0 1 2</td></tr></table>');
INSERT INTO sample VALUES (21, 1,
    '<p style="margin: 0;color: #000000;font-size: #fontSizept;font-family: #fontName">f-strings put values into text.</p>',
    '<p style="margin: 0;">print(<span style="color: #a31515">f"{count} items"</span>)</p>',
    'https://code-samples.example.org/discuss/formatting', NULL, NULL, NULL, NULL);
INSERT INTO sample VALUES (22, 1,
    '<p style="margin: 0;color: #000000;font-size: #fontSizept;font-family: #fontName">A slice takes a part of a sequence.</p>',
    '<p style="margin: 0;">word[<span style="color: #008000">1</span>:<span style="color: #008000">3</span>]</p>',
    NULL, NULL, NULL, NULL, NULL);
INSERT INTO sample VALUES (11, 2,
    '<p style="margin: 0;color: #000000;font-size: #fontSizept;font-family: #fontName">In Python 2 a variable is bound the same way.</p>',
    '<p style="margin: 0;"><span style="color: #0000ff">count</span> = <span style="color: #008000">10</span></p>',
    NULL, NULL, NULL, NULL, NULL);
INSERT INTO sample VALUES (21, 2,
    '<p style="margin: 0;color: #000000;font-size: #fontSizept;font-family: #fontName">Python 2 formats with the % operator.</p>',
    '<p style="margin: 0;">print <span style="color: #a31515">"%d items"</span> % count</p>',
    NULL, NULL, NULL, NULL, NULL);

INSERT INTO color VALUES (0, 0, 0, 220, 220, 220);
INSERT INTO color VALUES (0, 0, 255, 100, 149, 237);
INSERT INTO color VALUES (0, 128, 0, 144, 238, 144);
INSERT INTO color VALUES (163, 21, 21, 214, 157, 133);
