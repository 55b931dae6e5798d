#!/usr/bin/env python3
# Stand-in for the app's backend: the URLs of ServerRequest, the version check, upload and the link
# library's pay / sign-in. Standard library only; answers {"success", "message", "data"} from
# data.json (its images in ./uploads); orders and sign-in binds in memory, uploads in a temp dir.
# Usage: server.py [port] [dir]
import hashlib, json, os, sys, tempfile, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qsl, urlencode

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
UPLOADS = sys.argv[2] if len(sys.argv) > 2 else os.path.join(tempfile.gettempdir(), 'dramevik-uploads')
ORDERS, BINDS = [], {}
md5 = lambda s: hashlib.md5(s.encode()).hexdigest()


def paged(items, page):
    # 10 a page from page 1; page -1 (or none) = all
    page = int(page or -1)
    return items if page < 1 else items[(page - 1) * 10:page * 10]


def find_user(user_id):
    return next((u for u in DATA['users'] if str(u['userId']) == str(user_id)), None)


def user_out(u):
    out = {k: v for k, v in u.items() if k not in ('loginPwd', 'departmentId', 'wait', 'done')}
    out['department'] = next((d for d in DATA['departments'] if d['departmentId'] == u['departmentId']), None)
    return out


def login(p):
    u = next((u for u in DATA['users'] if u['loginName'] == p.get('loginName')
              and u['loginPwd'] == p.get('loginPwd', '').lower()), None)
    return (True, '登录成功', user_out(u)) if u else (False, '用户名或密码错误！', None)


def info(p):
    u = find_user(p.get('userId'))
    return (True, '', user_out(u)) if u else (False, '用户不存在！', None)


def unread(p):
    u = find_user(p.get('userId'))
    if not u:
        return False, '用户不存在！', None
    data = {'WaitCnt': u['wait'], 'DoneCnt': u['done'], 'Total': 0}
    for t in range(5):
        notices = sorted((n for n in DATA['notices'] if n['type'] == t), key=lambda n: n['noticeDateTime'], reverse=True)
        count = sum(1 for n in notices if u['userId'] not in n['readBy'])
        latest = (notices or [{}])[0]
        data['Total'] += count
        data['Notice%d' % t] = {'unread': count, 'noticeContent': latest.get('noticeContent', ''),
                                'noticeDateTime': latest.get('noticeDateTime', '')}
    return True, '', data


def news(p):
    items = sorted(DATA['news'], key=lambda n: (n['newsTop'], n['newsDateTime']), reverse=True)
    return True, '', paged(items, p.get('page', 1))


def version(p):
    v = DATA['versions'].get(p.get('pkg'))
    return (True, '', v) if v else (False, '未找到该应用！', None)


def upload(p):
    if not isinstance(p.get('file'), tuple):
        return False, '请选择文件！', None
    filename, content = p['file']
    name = uuid.uuid4().hex + os.path.splitext(filename)[1]
    os.makedirs(UPLOADS, exist_ok=True)
    with open(os.path.join(UPLOADS, name), 'wb') as f:
        f.write(content)
    return True, '上传成功', {'url': p['_base'] + 'uploads/' + name, 'name': filename}


def new_order(p):
    money = float(p.get('orderMoney') or 0)
    if money <= 0:
        return None
    order = {'orderNo': p.get('orderPrefix', '') + time.strftime('%Y%m%d%H%M%S') + '%04d' % len(ORDERS),
             'orderPrefix': p.get('orderPrefix', ''), 'orderTitle': p.get('orderTitle', ''),
             'orderMoney': money, 'orderData': p.get('orderData', ''), 'paid': False}
    ORDERS.append(order)
    return order


def ali_pay(p):
    order = new_order(p)
    if not order:
        return False, '金额无效！', None
    url = urlencode({'out_trade_no': order['orderNo'], 'subject': order['orderTitle'], 'total_amount': '%.2f' % order['orderMoney']})
    return True, '', {'url': url, 'order': order}


def wx_pay(p):
    order = new_order(p)
    if not order:
        return False, '金额无效！', None
    wx = {'appid': DATA['wx']['appid'], 'partnerid': DATA['wx']['partnerid'], 'prepayid': 'wx' + uuid.uuid4().hex,
          'package': 'Sign=WXPay', 'noncestr': uuid.uuid4().hex, 'timestamp': str(int(time.time()))}
    wx['sign'] = md5('&'.join('%s=%s' % kv for kv in sorted(wx.items())) + '&key=' + DATA['wx']['key']).upper()
    return True, '', {'wx': wx, 'order': order}


def third_login(p, kind, code_key, id_key):
    # The code stands for one outside account; a logged-in caller binds it to himself
    code = p.get(code_key)
    if not code:
        return False, '授权码无效！', None
    account = kind + md5(code)[:24]
    if find_user(p.get('userId')):
        BINDS[account] = int(p['userId'])
    u = find_user(BINDS.get(account))
    return True, '', {'userId': u['userId'] if u else 0, 'nickName': u['userName'] if u else '用户' + account[-4:],
                      'headImg': u['userHeadImg'] if u else '', id_key: account}


ROUTES = {
    'mobile/user/login': login, 'mobile/user/info': info, 'mobile/notice/unread': unread, 'mobile/news/list': news,
    'mobile/system/listBanner': lambda p: (True, '', [b for b in DATA['banners'] if str(b['position']) == str(p.get('position', 0))]),
    'mobile/system/listMenu': lambda p: (True, '', DATA['menus']),
    'mobile/user/list': lambda p: (True, '', paged([user_out(u) for u in DATA['users']], p.get('page'))),
    'appshare/version': version, 'upload': upload, 'mobile/pay/aliPay': ali_pay, 'mobile/pay/wxPay': wx_pay,
    'mobile/user/wxLogin': lambda p: third_login(p, 'wx', 'code', 'openId'),
    'mobile/user/aliLogin': lambda p: third_login(p, 'ali', 'authCode', 'aliUserId'),
}


def multipart(body, ctype):
    # Fields become strings, files (filename, bytes)
    boundary = ctype.split('boundary=')[1].split(';')[0].strip('"').encode()
    params = {}
    for part in body.split(b'--' + boundary)[1:-1]:
        head, _, value = part[2:-2].partition(b'\r\n\r\n')
        disp = dict(kv.strip().split('=', 1) for kv in head.decode('utf-8').split('\r\n')[0].split(';')[1:])
        name = disp['name'].strip('"')
        params[name] = (disp['filename'].strip('"'), value) if 'filename' in disp else value.decode('utf-8')
    return params


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith('/uploads/'):
            path = os.path.join(UPLOADS, os.path.basename(url.path))
            if not os.path.isfile(path):
                # the images data.json names ship in ./uploads
                path = os.path.join(HERE, 'uploads', os.path.basename(url.path))
            if os.path.isfile(path):
                with open(path, 'rb') as f:
                    return self.send(200, f.read(), 'application/octet-stream')
            return self.send(404, b'', 'text/plain')
        self.answer(dict(parse_qsl(url.query)))

    def do_POST(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        ctype = self.headers.get('Content-Type', '')
        params = dict(parse_qsl(url.query))
        params.update(multipart(body, ctype) if ctype.startswith('multipart/') else dict(parse_qsl(body.decode('utf-8'))))
        self.answer(params)

    def answer(self, params):
        path = urlparse(self.path).path.strip('/')
        key = next((k for k in ROUTES if path == k or path.endswith('/' + k)), None)
        base = params['_base'] = 'http://%s/' % self.headers.get('Host', '127.0.0.1:%d' % PORT)
        if key is None:
            success, message, data, code = False, '接口不存在：' + path, None, 404
        else:
            try:
                success, message, data = ROUTES[key](params)
                code = 200
            except (ValueError, KeyError) as e:
                success, message, data, code = False, '参数错误：%s' % e, None, 200
        text = json.dumps({'success': success, 'message': message, 'data': data}, ensure_ascii=False)
        # Stored image and file paths become URLs on this server
        self.send(code, text.replace('"uploads/', '"' + base + 'uploads/').encode('utf-8'), 'application/json;charset=utf-8')

    def send(self, code, content, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(content)))
        self.end_headers()
        self.wfile.write(content)


if __name__ == '__main__':
    print('backend stand-in on http://127.0.0.1:%d/ , uploads in %s' % (PORT, UPLOADS), flush=True)
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
