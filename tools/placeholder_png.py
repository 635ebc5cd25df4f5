# Writes a small solid placeholder PNG: png.py path RRGGBB [circle] [w h]
import sys, zlib, struct
def png(path, rgb, circle=False, w=48, h=48):
    r, g, b = int(rgb[0:2], 16), int(rgb[2:4], 16), int(rgb[4:6], 16)
    rows = b''
    for y in range(h):
        row = b'\x00'
        for x in range(w):
            inside = not circle or (x - w / 2 + .5) ** 2 + (y - h / 2 + .5) ** 2 <= (min(w, h) / 2) ** 2
            row += bytes([r, g, b, 255 if inside else 0])
        rows += row
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)
if __name__ == '__main__':
    a = sys.argv[1:]
    circle = 'circle' in a
    nums = [int(x) for x in a[2:] if x.isdigit()]
    png(a[0], a[1], circle, *(nums or [48, 48]))
