#!/usr/bin/env python3
"""Stand-in backend server for the app (and the stand-in chat server of the chat SDK stand-in).

Listens on 127.0.0.1 port 80, and port 443 with TLS. Every JSON answer is the envelope
{"result", "msg", "data", "err"} that bean/ResultBase.java parses. The data starts from
data.json beside this file and changes as the app calls it; nothing is written back.
SMS codes and every request are written to the log file given with --log.

usage: server.py --cert CERT.pem --log FILE [--http PORT] [--https PORT]
"""
import argparse, cgi, io, json, os, random, ssl, struct, threading, time, urllib.parse, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
LOCK = threading.RLock()
LOG = None
CHAT_PASSWORD = 'CHAT_PASSWORD'
UPLOADS = {}  # path -> bytes of pictures the app uploaded
def make_png(w, h, rgb):
    """A solid picture, the placeholder for every image path nothing was uploaded to."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


PNG = make_png(64, 64, (144, 164, 174))


class Refuse(Exception):
    """The request is refused with this message (result false)."""


def log(line):
    with LOCK:
        LOG.write(time.strftime('%H:%M:%S ') + line + '\n')
        LOG.flush()


def next_id(kind):
    with LOCK:
        DATA['next_id'][kind] = DATA['next_id'].get(kind, 1000) + 1
        return str(DATA['next_id'][kind])


def member_by(key, value):
    for m in DATA['members']:
        if value and m.get(key) == value:
            return m
    return None


def page(rows, p):
    """Lists page by limit: empty or 0 is the first page, otherwise the row offset."""
    size = PAGE
    start = int(p.get('limit') or 0)
    return rows[start:start + size]


def public_member(m):
    return {k: v for k, v in m.items() if k not in ('password', 'trade_password')}


# ---- chat server (the chat SDK stand-in's calls) ----

def chat_user(p):
    acc = DATA['chat_accounts'].get(p.get('user', ''))
    if acc is None or acc['password'] != p.get('password'):
        raise Refuse('用户名或密码错误')
    return p['user']


def chat_login(p, f):
    chat_user(p)
    return ''


def chat_contacts(p, f):
    return DATA['chat_accounts'][chat_user(p)].setdefault('contacts', [])


def chat_nick(p, f):
    DATA['chat_accounts'][chat_user(p)]['nick'] = p.get('nick', '')
    return ''


def chat_group_create(p, f):
    user = chat_user(p)
    members = [m for m in p.get('members', '').split(',') if m]
    g = {'gid': next_id('group'), 'name': p.get('name', ''), 'desc': p.get('desc', ''), 'owner': user,
         'members': [user] + [m for m in members if m != user], 'public': p.get('public') == '1',
         'members_only': p.get('members_only') == '1', 'allow_invites': p.get('allow_invites') == '1',
         'applications': []}
    DATA['chat_groups'].append(g)
    return g


def chat_groups(p, f):
    user = chat_user(p)
    return [g for g in DATA['chat_groups'] if user in g['members']]


def find_group(gid):
    for g in DATA['chat_groups']:
        if g['gid'] == gid:
            return g
    raise Refuse('群组不存在')


def chat_group_info(p, f):
    return find_group(p.get('gid'))


def chat_group_join(p, f):
    user, g = chat_user(p), find_group(p.get('gid'))
    if not g['public'] or g['members_only']:
        raise Refuse('加入此群需要群主同意')
    if user not in g['members']:
        g['members'].append(user)
    return ''


def chat_group_apply(p, f):
    user, g = chat_user(p), find_group(p.get('gid'))
    if not g['public']:
        raise Refuse('不能申请加入私有群')
    g['applications'].append({'user': user, 'reason': p.get('reason', '')})
    return ''


# ---- app backend: members ----

SMS = {}        # phone -> code sent
VERIFIED = set()  # phones whose code was verified


def sms_code(p, f):
    phone = p.get('phone', '')
    if len(phone) != 11 or not phone.isdigit():
        raise Refuse('手机号码不正确')
    if p.get('type') == '1' and member_by('phone', phone):
        raise Refuse('该手机号已注册')
    SMS[phone] = '%06d' % random.randint(0, 999999)
    VERIFIED.discard(phone)
    log('SMS code for %s: %s' % (phone, SMS[phone]))
    return ''


def sms_verify(p, f):
    phone = p.get('phone', '')
    if not SMS.get(phone) or SMS[phone] != p.get('mmscode'):
        raise Refuse('验证码错误')
    del SMS[phone]
    VERIFIED.add(phone)
    return ''


def verified(phone):
    if phone not in VERIFIED:
        raise Refuse('请先验证手机号')
    VERIFIED.discard(phone)


def member_register(p, f):
    phone = p.get('phone', '')
    if member_by('phone', phone):
        raise Refuse('该手机号已注册')
    if not 8 <= len(p.get('password', '')) <= 12:
        raise Refuse('密码长度为8到12位')
    verified(phone)
    m = {'id': next_id('member'), 'phone': phone, 'password': p['password'], 'nickname': p.get('nickname', ''),
         'signature': '', 'pic_path': '', 'score': '0', 'q_coin': '0', 'authentication': '0', 'username': '',
         'work_tel': '', 'work_address': '', 'company': '', 'position': '', 'introduction': '',
         'profession_flag': '0', 'status': '1', 'trade_password': '', 'idcard': '', 'real_name': '',
         'bank_card_num': ''}
    DATA['members'].append(m)
    DATA['chat_accounts'][m['id']] = {'password': CHAT_PASSWORD, 'nick': m['nickname'], 'contacts': []}
    return public_member(m)


def member_forget(p, f):
    m = member_by('phone', p.get('phone'))
    if m is None:
        raise Refuse('该用户未注册')
    verified(m['phone'])
    m['password'] = p.get('password', '')
    return public_member(m)


def member_login(p, f):
    m = member_by('phone', p.get('phone'))
    if m is None or m['password'] != p.get('password'):
        raise Refuse('手机号或密码错误')
    return public_member(m)


def member_info_get(p, f):
    m = member_by('id', p.get('id')) or member_by('phone', p.get('phone'))
    if m is None:
        raise Refuse('该用户未注册')
    return public_member(m)


def member_score_add(p, f):
    m = member_by('phone', p.get('phone'))
    if m is None:
        raise Refuse('该用户未注册')
    m['score'] = str(int(m['score'] or 0) + int(p.get('add') or 0))
    return public_member(m)


def chat_send(p, f):
    user = chat_user(p)
    to, kind = p.get('to', ''), p.get('type', 'chat')
    if kind == 'group':
        if user not in find_group(to)['members']:
            raise Refuse('不是群成员')
    elif to not in DATA['chat_accounts']:
        raise Refuse('用户不存在')
    DATA['chat_messages'].append({'from': user, 'to': to, 'type': kind, 'body': p.get('body', ''),
                                  'time': int(time.time() * 1000)})
    return ''


def chat_messages(p, f):
    user = chat_user(p)
    groups = {g['gid'] for g in DATA['chat_groups'] if user in g['members']}
    return [m for m in DATA['chat_messages'] if (m['type'] == 'chat' and user in (m['from'], m['to']))
            or (m['type'] == 'group' and m['to'] in groups)]


def chat_add_contact(p, f):
    user, to = chat_user(p), p.get('to', '')
    target = DATA['chat_accounts'].get(to)
    if target is None:
        raise Refuse('用户不存在')
    if to == user or to in DATA['chat_accounts'][user].setdefault('contacts', []):
        raise Refuse('此用户已是你的好友')
    requests = target.setdefault('requests', [])
    if not any(r['from'] == user for r in requests):
        requests.append({'from': user, 'reason': p.get('reason', '')})
    return ''


def chat_invitations(p, f):
    return DATA['chat_accounts'][chat_user(p)].setdefault('requests', [])


def answer_request(p, accept):
    user, other = chat_user(p), p.get('from', '')
    me = DATA['chat_accounts'][user]
    if not any(r['from'] == other for r in me.setdefault('requests', [])):
        raise Refuse('没有这个好友申请')
    me['requests'] = [r for r in me['requests'] if r['from'] != other]
    if accept:
        for a, b in ((user, other), (other, user)):
            contacts = DATA['chat_accounts'][a].setdefault('contacts', [])
            if b not in contacts:
                contacts.append(b)
    return ''


def member_invite(p, f):
    """Invites a phone that is not a member yet by SMS (GET_CONTACT)."""
    if member_by('phone', p.get('phone')) is None:
        raise Refuse('请先登录')
    log('SMS invite from %s to %s' % (p.get('phone'), p.get('member_phone')))
    return ''


def product_feedback(p, f):
    """Stores a member's (or a guest's) feedback (YJFK)."""
    if not p.get('details', '').strip():
        raise Refuse('请输入意见')
    DATA.setdefault('feedback', []).append({'phone': p.get('phone', ''), 'details': p['details']})
    return ''


# ---- app backend: products ----
# Each kind (the app's CollectType as text) says where its products are, which field is the code
# and which the name, and its filters: param -> (field, how, options). A range option "lo-hi"
# matches lo <= number(field) <= hi; an equal option matches the field's text; 'from' matches
# dates on or after the given one; 'like' matches text that contains it.
KINDS = {
    '2': {'code': 'secucode', 'name': 'chiname', 'bank': 'issuebank', 'filters': {
        'qtje': ('entrustinival', 'range', [('5万以下', '0-4.99'), ('5万-10万', '5-10'), ('10万以上', '10.01-')]),
        'tzqx': ('entrustmanadate', 'range', [('90天以内', '0-90'), ('91-180天', '91-180'), ('180天以上', '181-')]),
        'type': ('sellstate', 'equal', None), 'bank': ('issuebank', 'equal', None),
        'qxr': ('receiptsstartdate', 'from', None)}, 'tabs': ['qtje', 'tzqx', 'type', 'bank', 'qxr']},
    '3': {'code': 'id', 'name': 'name', 'filters': {
        'nianhua': ('annualised', 'range', [('3%以下', '0-2.99'), ('3%-4%', '3-4'), ('4%以上', '4.01-')]),
        'qitou': ('initial_amount', 'range', [('100元以下', '0-99'), ('100元-1000元', '100-1000'), ('1000元以上', '1001-')])},
        'tabs': ['nianhua', 'qitou']},
    '4': {'code': 'secucode', 'name': 'chiname', 'filters': {
        'jjlx': ('fundtypecom', 'equal', None), 'tzlx': ('invest_type', 'equal', None),
        'fxjg': ('company', 'equal', None),
        'jjpx': (None, 'sort', [('日收益率', 'yieldrate1d'), ('单位净值', 'unitnav'), ('累计净值', 'accuunitnav')])},
        'tabs': ['jjlx', 'tzlx', None, 'fxjg', 'jjpx']},
    '7': {'code': 'secucode', 'name': 'trustplanname', 'filters': {
        'yield': ('expannuyield', 'range', [('8%以下', '0-7.99'), ('8%-10%', '8-10'), ('10%以上', '10.01-')]),
        'xtgs': ('chinameabbr', 'equal', None), 'tzfx': ('appfield', 'equal', None),
        'xtfl': ('trusttype', 'equal', None)}, 'tabs': ['yield', 'xtgs', 'tzfx', 'xtfl']},
    '5': {'code': 'id', 'name': 'name', 'filters': {
        'bank': ('bank_name', 'equal', None), 'cardlevel': ('level', 'equal', None), 'cardmod': ('type', 'equal', None),
        'cardorg': ('cardorg', 'equal', None), 'cardcurrency': ('currency', 'equal', None)},
        'tabs': ['bank', 'cardlevel', 'cardmod', 'cardorg', 'cardcurrency']},
    '1': {'code': 'id', 'name': 'activity_name', 'filters': {
        'bank': ('bank_name', 'equal', None), 'area': ('activity_area', 'equal', None),
        'merchants': ('activity_merchants', 'equal', None)}, 'tabs': ['bank', 'area', None, None, 'merchants']},
    '6': {'code': 'secucode', 'name': 'insproductname', 'filters': {
        'type': ('insurancetype', 'equal', None), 'company': ('chiname', 'equal', None)}, 'tabs': ['type', 'company']},
}
PAGE = 5


def number(text):
    try:
        return float(''.join(c for c in str(text) if c.isdigit() or c == '.') or 'nan')
    except ValueError:
        return float('nan')


def day(text):
    try:
        return tuple(int(x) for x in str(text).replace('/', '-').split(' ')[0].split('-'))
    except ValueError:
        return ()


def matches(product, param, value, spec):
    field, how, _ = spec
    text = str(product.get(field, ''))
    if how == 'range':
        lo, hi = value.split('-')
        n = number(text)
        return (not lo or n >= float(lo)) and (not hi or n <= float(hi))
    if how == 'from':
        return day(text) >= day(value)
    if how == 'sort':
        return True
    return text == value


def favorites(phone):
    return DATA.setdefault('favorites', {}).setdefault(phone or '', [])


def with_favorite(product, kind, phone):
    shown = dict(product)
    shown['is_favorites'] = '1' if [kind, product[KINDS[kind]['code']]] in favorites(phone) else '0'
    return shown


def products(kind):
    return [p for p in DATA['products'] if p['kind'] == kind]


def product_list(kind):
    def handler(p, f):
        spec = KINDS[kind]
        rows = products(kind)
        if p.get('location_x') and p.get('location_y'):  # nearest first
            x, y = number(p['location_x']), number(p['location_y'])
            rows = sorted(rows, key=lambda r: (number(r.get('location_x')) - x) ** 2 + (number(r.get('location_y')) - y) ** 2)
        if p.get('recommend') == '1':
            rows = [r for r in rows if r.get('recommend') == '1']
        text = p.get('filter', '').strip().lower()
        if text:
            rows = [r for r in rows if text in r[spec['name']].lower()]
        for param, fspec in spec['filters'].items():
            if p.get(param):
                rows = [r for r in rows if matches(r, param, p[param], fspec)]
                if fspec[1] == 'sort':
                    rows = sorted(rows, key=lambda r: -number(r.get(p[param])))
        return [with_favorite(r, kind, p.get('phone')) for r in page(rows, p)]
    return handler


def product_property(kind):
    """The options of filter tab number `type` (1 based)."""
    def handler(p, f):
        spec = KINDS[kind]
        field, how, options = spec['filters'][spec['tabs'][int(p.get('type') or 1) - 1]]
        if options is None:
            values = sorted({r[field] for r in products(kind) if r.get(field)})
            options = [(v, v) for v in values]
        return [{'title': t, 'value': v} for t, v in options]
    return handler


def find_product(kind, code):
    for r in products(kind):
        if r[KINDS[kind]['code']] == code:
            return r
    raise Refuse('产品不存在')


def product_info(kind, detail=lambda r: r):
    def handler(p, f):
        return detail(with_favorite(find_product(kind, p.get('code', '')), kind, p.get('phone')))
    return handler


def series(code, days, base, step):
    """A deterministic daily series ending today: (date, value) oldest first."""
    today = time.time()
    seed = sum(ord(c) for c in code)
    return [(time.strftime('%Y-%m-%d', time.localtime(today - (days - i) * 86400)),
             round(base + step * (((seed + i * 7) % 11) - 5), 4)) for i in range(days)]


def baby_detail(r):
    r['po_yield'] = [{'yield_rate': v, 'create_time': d}
                     for d, v in series(r['id'], 7, float(r['annualised']), 0.02)]
    return r


def public_qx(code, days, nav):
    return {'qx_m': [{'end_date': d, 'unit_net': v} for d, v in series(code, days, nav, 0.01)]}


def szzz_qx(days):
    return {'qx_m': [{'end_date': d, 'rises_rate': v} for d, v in series('szzz', days, 0.5, 0.3)]}


def public_detail(r):
    nav = float(r['unitnav'])
    rate = lambda k: '%.2f' % (float(r['yieldrate1d']) * k)
    info = dict(r, fund_name=r['chiname'], fund_unit_nav=r['unitnav'], fund_accu_unit_nav=r['accuunitnav'],
                fund_main_code=r['secucode'], fund_type=r['fundtypecom'], fund_invest_type=r['invest_type'],
                fund_yield_rate_d=r['yieldrate1d'], fund_yield_rate_w=rate(5), fund_yield_rate_m=rate(21),
                fund_yield_rate_q=rate(63), fund_yield_rate_y=rate(250))
    others = {'%s_yield_rate_%s' % (i, p): '%.2f' % (0.3 * k * (n + 1))
              for n, i in enumerate(['szzz', 'hs', 'scz', 'zxb', 'cyb']) for p, k in zip('wmqy', (1, 2, 3, 4))}
    return {'info': info, 'jjjl_rate': r['manager'], 'other_yields': others, 'assets_rate': r['assets_rate'],
            'industry_rate': r['industry_rate'], 'qx': public_qx(r['secucode'], 30, nav), 'szzz_qx': szzz_qx(30)}


def public_qx_data(p, f):
    """NAV and index trend for a quarter (flag 2), a year (3) or all (4)."""
    r = find_product('4', p.get('code', ''))
    days = {'2': 90, '3': 365, '4': 730}.get(p.get('flag'), 30)
    return {'gm_qx': public_qx(r['secucode'], days, float(r['unitnav']))['qx_m'], 'szzz_qx': szzz_qx(days)['qx_m']}


def public_nav_get(p, f):
    """The fund's NAV on the purchase date and on the redemption date."""
    r = find_product('4', p.get('code', ''))
    navs = dict(series(r['secucode'], 3650, float(r['unitnav']), 0.01))
    def nav(date):
        y, m, d = day(date)
        return navs.get('%04d-%02d-%02d' % (y, m, d), r['unitnav'])
    return {'nav_purchase': str(nav(p.get('purchase_date'))), 'nav_atone': str(nav(p.get('atone_date')))}


def insurance_detail(r):
    return dict(r, name=r['insproductname'], age=r['crowd'], term=r['insuranceperiod'], payment=r['paymenttype'])


def radar(p, f):
    """Recommends one product that can be opened in detail, with the three facts the radar shows."""
    shown = {'2': ('entrustinival', 'expmaxyield', 'issuebank'), '3': ('initial_amount', 'annualised', 'organization'),
             '4': ('unitnav', 'yieldrate1d', 'fundtypecom'), '6': ('crowd', 'insuranceperiod', 'chiname'),
             '7': ('minsubscrifunds', 'expannuyield', 'chinameabbr')}
    r = random.choice([r for r in DATA['products'] if r['kind'] in shown and r.get('recommend') == '1'])
    a, b, c = shown[r['kind']]
    spec = KINDS[r['kind']]
    return {'type': r['kind'], 'pid': r[spec['code']], 'pname': r[spec['name']],
            'parameter_1': r[a], 'parameter_2': r[b], 'parameter_3': r[c]}


def trust_detail(r):
    return dict(r, trust_name=r['trustplanname'], INVOBJECTIVE=r['appfield'], TRUSTTYPE=r['trusttype'],
                trust_initial_amount=r['minsubscrifunds'], trust_term=r['durationday'],
                trust_exp_annu_yield=r['expannuyield'], trust_sell_start_date=r['sellstartdate'],
                trust_sell_end_date=r['sellenddate'])


def logged_in(p):
    m = member_by('phone', p.get('phone'))
    if m is None:
        raise Refuse('请先登录')
    return m


def collect(p, f):
    m, kind = logged_in(p), p.get('type', '')
    find_product(kind, p.get('pid', ''))
    if [kind, p['pid']] not in favorites(m['phone']):
        favorites(m['phone']).append([kind, p['pid']])
    return ''


def collect_del(p, f):
    m = logged_in(p)
    favorites(m['phone'])[:] = [x for x in favorites(m['phone']) if x != [p.get('type', ''), p.get('pid', '')]]
    return ''


def collect_get(p, f):
    m, kind = logged_in(p), p.get('type', '')
    rows = [find_product(kind, pid) for k, pid in favorites(m['phone']) if k == kind]
    return [with_favorite(r, kind, m['phone']) for r in page(rows, p)]


def collect_ids(p, f):
    return [pid for k, pid in favorites(p.get('phone')) if k == p.get('type', '')]


def calendar_add(p, f):
    m = logged_in(p)
    if not p.get('amount') or not p.get('purchase_date') or not p.get('atone_date'):
        raise Refuse('日期和金额不能为空')
    entries = DATA.setdefault('calendar', {}).setdefault(m['phone'], [])
    for flag, date in (('0', p['purchase_date']), ('1', p['atone_date'])):
        y, mo, d = day(date)
        entries.append({'guid': next_id('calendar'), 'pid': p.get('pid', ''), 'pname': p.get('pname', ''),
                        'type': p.get('type', ''), 'amount': p['amount'], 'flag': flag,
                        'buy_time': '%04d-%02d-%02d 09:00' % (y, mo, d)})
    return ''


def persons(kind_field):
    """Advisers (professional members) of the product's bank or company, nearest first."""
    def handler(p, f):
        x, y = number(p.get('location_x')), number(p.get('location_y'))
        # a list row sends the company (CHINAME), a detail the bank or, for insurance, the product's name
        company = p.get('CHINAME') or p.get('ISSUEBANK')
        company = next((prod['chiname'] for prod in DATA['products'] if prod.get('kind') == '6'
                        and prod.get('insproductname') == company), company)
        rows = [m for m in DATA['members'] if m.get('profession_flag') == '1'
                and (not company or m.get(kind_field) == company)]
        rows.sort(key=lambda m: (number(m['location_x']) - x) ** 2 + (number(m['location_y']) - y) ** 2)
        return [public_member(m) for m in page(rows, p)]
    return handler


# ---- app backend: orders, bookings, coins ----
SERVICE_TEL = '400-800-8888'


def md5(text):
    import hashlib
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def new_order(m, kind, prod, money, **fields):
    code, name = KINDS[kind]['code'], KINDS[kind]['name']
    order = {'id': next_id('order'), 'phone': m['phone'], 'type': kind, 'product_id': prod[code],
             'product_name': prod[name], 'product_img': prod.get('logo_path', ''), 'money': '%.2f' % money,
             'dateline': time.strftime('%Y-%m-%d %H:%M'), 'ackdt': time.strftime('%Y-%m-%d', time.localtime(time.time() + 86400)),
             'annualised': prod.get('annualised', prod.get('expannuyield', '')), 'unit_nav': prod.get('unitnav', '1.0000'),
             'acknav': prod.get('unitnav', '1.0000'), 'acknav_red': '0.00', 'share': '%.2f' % (money / float(prod.get('unitnav', 1) or 1)),
             'reward_q_coin': '0', 'currency': '1', 'status': '2', 'booking_status': '', 'order_status': ''}
    order.update(fields)
    DATA.setdefault('orders', []).append(order)
    return order


def find_order(p):
    m = logged_in(p)
    for o in DATA.get('orders', []):
        if o['id'] == p.get('oid') and o['phone'] == m['phone']:
            return o
    raise Refuse('订单不存在')


def buy_product(p, f):
    m = logged_in(p)
    if not m.get('trade_password') or md5(m['trade_password']) != p.get('pwd'):
        raise Refuse('交易密码错误')
    money = number(p.get('money'))
    if not money > 0:
        raise Refuse('请输入购买金额')
    prod = find_product(p.get('type', ''), p.get('product_id', ''))
    order = new_order(m, p['type'], prod, money, reward_q_coin=str(int(money // 100)))
    return {'orderid': order['id'], 'service_tel': SERVICE_TEL}


def buy_for_quanbi(p, f):
    m = logged_in(p)
    money = number(p.get('money'))
    if not money > 0:
        raise Refuse('请输入购买金额')
    if money > number(m.get('q_coin') or 0):
        raise Refuse('全币余额不足')
    m['q_coin'] = '%d' % (number(m['q_coin']) - money)
    prod = find_product(p.get('type', ''), p.get('product_id', ''))
    order = new_order(m, p['type'], prod, money, currency='0', status='1', q_coin_remaining=m['q_coin'])
    return {'orderid': order['id'], 'service_tel': SERVICE_TEL}


def order_info(p, f):
    return find_order(p)


def accumulated_earnings(p, f):
    o = find_order(p)
    held = max(1, (time.time() - time.mktime(time.strptime(o['dateline'][:10], '%Y-%m-%d'))) // 86400)
    if o['type'] == '4':  # a fund: its shares times its NAV change
        return {'accumulated_earnings': '%.2f' % (number(o['share']) * (number(o['unit_nav']) - number(o['acknav'])))}
    rate = number(o.get('trust_exp_annu_yield') or o['annualised'])
    return {'accumulated_earnings': '%.2f' % (number(o['money']) * rate / 100 * held / 365)}


def bank_info(p, f):
    m = logged_in(p)
    return {'real_name': m.get('real_name', ''), 'bank_card_num': m.get('bank_card_num', ''),
            'trade_password': m.get('trade_password', '')}


def redeem(p, f):
    o = find_order(p)
    if o['status'] != '1':
        raise Refuse('该订单不能赎回')
    o['status'] = '4'
    day = lambda n: time.strftime('%Y-%m-%d', time.localtime(time.time() + n * 86400))
    o['exackdt'], o['transferdt'] = day(1), day(3)
    return ''


def cancel_order(p, f):
    o = find_order(p)
    if o['status'] != '2':
        raise Refuse('该订单不能撤单')
    o['status'] = '0'
    return ''


def product_booking(p, f):
    m = logged_in(p)
    if not p.get('tel'):
        raise Refuse('请输入联系电话')
    prod = find_product(p.get('type', ''), p.get('product_id', ''))
    order = new_order(m, p['type'], prod, number(p.get('money') or 0) if p.get('money') else 0,
                      status='', booking_status='1', tel=p['tel'])
    if p['type'] == '7':  # a trust booking carries the trust's yield, term and raising account
        order.update(trust_exp_annu_yield=prod['expannuyield'], trust_term=prod['durationday'],
                     raise_name=prod.get('chinameabbr', ''), raise_bankid=prod.get('trust_raise_info', '').rsplit('：', 1)[-1])
    return {'orderid': order['id'], 'service_tel': SERVICE_TEL}


def product_booking_cancel(p, f):
    o = find_order(p)
    if o['booking_status'] not in ('1', '2'):
        raise Refuse('该预约不能取消')
    o['booking_status'] = '0'
    return ''


def trading_password_new(p, f):
    m = logged_in(p)
    if not SMS.get(m['phone']) or SMS[m['phone']] != p.get('mmscode'):
        raise Refuse('验证码错误')
    if not m.get('idcard') or m['idcard'][-6:] != p.get('idcard'):
        raise Refuse('身份证号码不正确')
    if not p.get('new_password'):
        raise Refuse('新密码不能为空')
    del SMS[m['phone']]
    m['trade_password'] = p['new_password']
    return ''


def my_deal(p, f):
    """The member's orders and bookings, newest first; currency "1" cash, "0" coins."""
    m = logged_in(p)
    rows = [o for o in reversed(DATA.get('orders', [])) if o['phone'] == m['phone']
            and (not p.get('currency') or o['currency'] == p['currency'])]
    return page(rows, p)


def my_quanbi(p, f):
    """Coin records: rewards for purchases (order_status 0) and coins spent (2), newest first."""
    m = logged_in(p)
    rows = []
    for o in reversed(DATA.get('orders', [])):
        if o['phone'] != m['phone']:
            continue
        if o['currency'] == '0':
            rows.append(dict(o, order_status='2'))
        elif number(o.get('reward_q_coin') or 0) > 0:
            rows.append(dict(o, order_status='0'))
    return page([r for r in rows if not p.get('order_status') or r['order_status'] == p['order_status']], p)


def calendar_get(p, f):
    m = logged_in(p)
    rows = sorted(DATA.setdefault('calendar', {}).get(m['phone'], []), key=lambda e: e['buy_time'])
    return page(rows, p)


def calendar_del(p, f):
    m = logged_in(p)
    entries = DATA.setdefault('calendar', {}).setdefault(m['phone'], [])
    entries[:] = [e for e in entries if not (e['guid'] == p.get('guid') and e['pid'] == p.get('pid'))]
    return ''


def store_picture(m, files, folder):
    """Keeps the first uploaded picture, served at the returned path."""
    for name, (filename, data) in files.items():
        path = 'upload/%s/%s_%s.jpg' % (folder, m['id'], next_id('picture'))
        UPLOADS['/' + path] = data
        return path
    return None


def member_info_update(p, f):
    m = logged_in(p)
    if not p.get('nickname', '').strip():
        raise Refuse('昵称不能为空')
    m['nickname'], m['signature'] = p['nickname'], p.get('signature', m['signature'])
    m['pic_path'] = store_picture(m, f, 'avatar') or m['pic_path']
    return public_member(m)


def member_official_save(p, f):
    m = logged_in(p)
    for key in ('username', 'work_tel', 'work_address', 'company', 'position', 'introduction'):
        if not p.get(key, '').strip():
            raise Refuse('请填写完整的认证信息')
        m[key] = p[key]
    m['auth_pic_path'] = store_picture(m, f, 'certificate') or m.get('auth_pic_path', '')
    m['profession_flag'] = '1'
    return public_member(m)


def member_password(p, f):
    m = logged_in(p)
    if m['password'] != p.get('old_password'):
        raise Refuse('原密码错误')
    if not 8 <= len(p.get('new_password', '')) <= 12:
        raise Refuse('密码长度为8到12位')
    m['password'] = p['new_password']
    return ''


# ---- app backend: web pages ----
PAGE_HOST = 'api.app.example/html/'


def html(title, *links):
    items = ''.join('<p><a href="%s">%s</a></p>' % (href, text) for href, text in links)
    return '<html><head><title>%s</title></head><body><h1>%s</h1>%s</body></html>' % (title, title, items)


AUTH_STEPS = ['authentication_first_step', 'authentication_second_step', 'authentication_third_step',
              'authentication_fourth_step']


def auth_page(p, f):
    """Real-name verification, four steps; the last one verifies the member."""
    step = AUTH_STEPS.index(p.get('act'))
    if step == 3:
        m = member_by('phone', p.get('phone'))
        if m:
            m['authentication'] = '1'
        return html('完成', ('identificationcomplete:1', '返回'))
    return html(['实名认证', '设置密码', '绑定银行卡'][step],
                (PAGE_HOST + 'auth.php?act=%s&phone=%s' % (AUTH_STEPS[step + 1], p.get('phone', '')), '下一步'))


def url_of(page):
    return lambda p, f: {'url': 'http://' + PAGE_HOST + page + ('&phone=' + p.get('phone', '') if '?' in page else ''),
                         'image': 'http://' + PAGE_HOST + 'share.png', 'title': '平台活动', 'desc': '邀请好友赢全币'}


ROUTES_HTML = {
    'car_index': lambda p, f: html('车险预约', (PAGE_HOST + 'car.php?act=car_loans', '车贷')),
    'car_loans': lambda p, f: html('车贷预约', (PAGE_HOST + 'car.php?act=index', '车险')),
    'activities': lambda p, f: html('平台活动', ('x:1', '分享活动'), ('x:0', '活动规则')),
    'risk': lambda p, f: html('风险评估', (PAGE_HOST + 'risk.php?act=index', '重新评估')),
    'allocation': lambda p, f: html('资产配置', ('x:201:2', '银行理财'), ('x:401:4', '公募基金'),
                                    ('x:301:3', '宝类理财'), ('x:701:7', '信托')),
}


# ---- app backend ----

def group_create(p, f):
    """Registers a chat group for the group search (CREATE_SQLITE)."""
    DATA['groups'].append({'gid': p.get('gid', ''), 'group_name': p.get('group_name', ''),
                           'keyword': p.get('keyword', ''), 'city': p.get('city', ''),
                           'group_auth': p.get('group_auth', '0')})
    return ''


def group_query(p, f):
    """Groups whose name, keyword and city contain the given texts (QRUEY_SQLITE)."""
    rows = [g for g in DATA['groups']
            if p.get('group_name', '') in g['group_name'] and p.get('keyword', '') in g['keyword']
            and p.get('city', '') in g['city']]
    if not rows:
        raise Refuse('没有找到群组')
    return rows


# ---- community ----

JOINED_ERR = {'member_sms_code', 'member_sms_verify', 'member_register', 'member_forget', 'member_info_get',
              'member_trading_password_new', 'member_password'}


class Envelope(dict):
    """An answer whose keys beside data sit at the top level of the JSON envelope."""


def with_author(row):
    """An article or reply with its writer's nickname and avatar."""
    author = member_by('id', row['uid']) or {}
    return dict(row, nickname=author.get('nickname', ''), user_logo=author.get('pic_path', ''))


def article_row(a):
    return dict(with_author(a), comments_total=str(len([r for r in DATA['replies'] if r['tid'] == a['id']])))


def find_article(tid):
    for a in DATA['articles']:
        if a['id'] == tid:
            return a
    raise Refuse('文章不存在')


def article_list(p, f):
    """One article by tid; else a category's articles, newest first, and with a uid that
    member's articles and counts (a member's page)."""
    if p.get('tid'):
        return [article_row(find_article(p['tid']))]
    uid = p.get('uid', '')
    rows = [article_row(a) for a in sorted(DATA['articles'], key=lambda a: a['upd_time'], reverse=True)
            if (not p.get('cid') or a['cid'] == p['cid']) and (not uid or a['uid'] == uid)]
    if not uid:
        return page(rows, p)
    m = member_by('id', uid)
    return Envelope(data=page(rows, p), member=public_member(m) if m else '', total=str(len(rows)),
                    comments_total=str(len([r for r in DATA['replies'] if r['uid'] == uid])))


def reply_list(p, f):
    """An article's replies newest first, or a member's replies (with their article titles)."""
    if p.get('tid'):
        rows = [with_author(r) for r in reversed(DATA['replies']) if r['tid'] == p['tid']]
        return page(rows, p)
    rows = [dict(r, title=find_article(r['tid'])['title'])
            for r in reversed(DATA['replies']) if r['uid'] == p.get('uid')]
    return Envelope(data=page(rows, p), total=str(len(rows)))


def reply_save(p, f):
    find_article(p.get('tid', ''))
    if not member_by('id', p.get('uid')):
        raise Refuse('请先登录')
    if not p.get('content', '').strip():
        raise Refuse('回复内容不能为空')
    DATA['replies'].append({'id': next_id('reply'), 'tid': p['tid'], 'uid': p['uid'], 'content': p['content'],
                            'create_time': time.strftime('%Y-%m-%d %H:%M')})
    return ''


def article_pictures(m, files):
    pics = []
    for name, (filename, data) in files.items():
        path = 'upload/article/%s_%s.jpg' % (m['id'], next_id('picture'))
        UPLOADS['/' + path] = data
        pics.append({'pic_path': path, 'pic_name': os.path.basename(path)})
    return pics


def article_save(p, f):
    m = member_by('id', p.get('uid'))
    if m is None:
        raise Refuse('请先登录')
    if not p.get('title', '').strip() or not p.get('content', '').strip():
        raise Refuse('标题和内容不能为空')
    DATA['articles'].append({'id': next_id('article'), 'cid': p.get('cid', ''), 'uid': m['id'], 'title': p['title'],
                             'content': p['content'], 'upd_time': time.strftime('%Y-%m-%d %H:%M'),
                             'pic_datas': article_pictures(m, f)})
    return ''


def article_edit(p, f):
    """The edited article keeps the pictures sent with it."""
    a = find_article(p.get('tid', ''))
    if not p.get('title', '').strip() or not p.get('content', '').strip():
        raise Refuse('标题和内容不能为空')
    a.update(title=p['title'], content=p['content'], upd_time=time.strftime('%Y-%m-%d %H:%M'),
             pic_datas=article_pictures(member_by('id', a['uid']), f))
    return ''


def article_del(p, f):
    DATA['articles'].remove(find_article(p.get('tid', '')))
    DATA['replies'][:] = [r for r in DATA['replies'] if r['tid'] != p['tid']]
    return ''


def reply_del(p, f):
    DATA['replies'][:] = [r for r in DATA['replies'] if r['id'] != p.get('id')]
    return ''


ROUTES = {
    ('chat', 'login'): chat_login, ('chat', 'contacts'): chat_contacts, ('chat', 'nick'): chat_nick,
    ('chat', 'group_create'): chat_group_create, ('chat', 'groups'): chat_groups,
    ('chat', 'group_info'): chat_group_info, ('chat', 'group_join'): chat_group_join,
    ('chat', 'group_apply'): chat_group_apply, ('chat', 'send'): chat_send, ('chat', 'messages'): chat_messages,
    ('chat', 'add_contact'): chat_add_contact, ('chat', 'invitations'): chat_invitations,
    ('chat', 'accept'): lambda p, f: answer_request(p, True), ('chat', 'refuse'): lambda p, f: answer_request(p, False),
    ('member', 'member_sms_code'): sms_code, ('member', 'member_sms_verify'): sms_verify,
    ('member_ease', 'member_register'): member_register, ('member', 'member_forget'): member_forget,
    ('member_ease', 'member_login'): member_login, ('member_ease', 'member_info_get'): member_info_get,
    ('member', 'member_info_get'): member_info_get, ('member', 'member_score_add'): member_score_add,
    ('product', 'bankfinance_get'): product_list('2'), ('product', 'bankfinance_property'): product_property('2'),
    ('product', 'bankfinance_info'): product_info('2'),
    ('product', 'po_products_get'): product_list('3'), ('product', 'po_products_property'): product_property('3'),
    ('product', 'po_products_info'): product_info('3', baby_detail),
    ('product', 'public_get'): product_list('4'), ('product', 'public_property'): product_property('4'),
    ('product', 'public_info'): product_info('4', public_detail), ('product', 'public_qx_data'): public_qx_data,
    ('product', 'public_nav_get'): public_nav_get,
    ('product', 'credit_card_get'): product_list('5'), ('product', 'credit_card_property'): product_property('5'),
    ('product', 'credit_card_info'): product_info('5'),
    ('product', 'credit_favourable_get'): product_list('1'), ('product', 'credit_favourable_property'): product_property('1'),
    ('product', 'credit_favourable_info'): product_info('1'), ('product', 'radar'): radar,
    ('product', 'insurance_get'): product_list('6'), ('product', 'insurance_property'): product_property('6'),
    ('product', 'insurance_info'): product_info('6', insurance_detail),
    ('product', 'trust_get'): product_list('7'), ('product', 'trust_property'): product_property('7'),
    ('product', 'trust_info'): product_info('7', trust_detail),
    ('member', 'product_collect'): collect, ('member', 'product_collect_del'): collect_del,
    ('member', 'product_collect_get'): collect_get, ('member', 'product_collect_ids'): collect_ids,
    ('member', 'calendar_add'): calendar_add,
    ('member_ease', 'bank_persons'): persons('bank'), ('member_ease', 'insurance_persons'): persons('insurance_company'),
    ('order', 'buy_product'): buy_product, ('order', 'buy_for_quanbi'): buy_for_quanbi,
    ('order', 'order_info'): order_info, ('order', 'accumulated_earnings'): accumulated_earnings,
    ('order', 'bank_info'): bank_info, ('order', 'redeem'): redeem, ('order', 'redeem_apply'): redeem,
    ('order', 'cancel_order'): cancel_order, ('order', 'product_booking'): product_booking,
    ('order', 'product_booking_cancel'): product_booking_cancel,
    ('member', 'member_trading_password_new'): trading_password_new,
    ('member', 'authentication_url'): url_of('auth.php?act=authentication_first_step'),
    ('member', 'car_url'): url_of('car.php?act=index'), ('member', 'activities'): url_of('activities.php'),
    ('member', 'activities_share'): url_of('activities.php'),
    ('html', 'authentication_first_step'): auth_page, ('html', 'authentication_second_step'): auth_page,
    ('html', 'authentication_third_step'): auth_page, ('html', 'authentication_fourth_step'): auth_page,
    ('order', 'my_deal'): my_deal, ('order', 'my_quanbi'): my_quanbi,
    ('member', 'calendar_get'): calendar_get, ('member', 'calendar_del'): calendar_del,
    ('member', 'member_info_update'): member_info_update, ('member', 'member_official_save'): member_official_save,
    ('member', 'member_password'): member_password,
    ('community', 'category_list'): lambda p, f: DATA['categories'], ('community', 'article_list'): article_list,
    ('community', 'my_article_list'): article_list, ('community', 'reply_list'): reply_list,
    ('community', 'reply_save'): reply_save, ('community', 'article_save'): article_save,
    ('community', 'article_edit'): article_edit, ('community', 'article_del'): article_del,
    ('community', 'reply_del'): reply_del,
    ('member', 'member_invite'): member_invite, ('product', 'product_feedback'): product_feedback,
    ('product', 'device_version_by_sys_get'): lambda p, f: {'device_version': DATA['device_version'].get(p.get('type'), '')}, ('member_ease', 'group_create'): group_create, ('member_ease', 'group_query'): group_query,
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        self.handle_request(b'')

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        self.handle_request(self.rfile.read(length))

    def handle_request(self, body):
        url = urllib.parse.urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))
        params = {k: v[-1] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        files = {}
        ctype = self.headers.get('Content-Type', '')
        if ctype.startswith('multipart/form-data'):
            form = cgi.FieldStorage(fp=io.BytesIO(body), environ={'REQUEST_METHOD': 'POST'},
                                    headers={'content-type': ctype, 'content-length': str(len(body))})
            for item in form.list or []:
                if item.filename:
                    files[item.name] = (item.filename, item.value)
                else:
                    params[item.name] = item.value
        elif body:
            for k, v in urllib.parse.parse_qs(body.decode('utf-8'), keep_blank_values=True).items():
                params[k] = v[-1]
        path = url.path
        scheme = 'https' if isinstance(self.connection, ssl.SSLSocket) else 'http'
        log('%s %s://%s %s %s' % (self.command, scheme, self.headers.get('Host', ''), path,
                                  json.dumps(params, ensure_ascii=False)))
        if path.endswith(('.png', '.jpg', '.jpeg', '.gif', '.JPEG')):
            return self.reply(200, UPLOADS.get(path, PNG), 'image/png')
        if path.endswith('.html'):  # share and poster pages
            page = '<html><body><h1>%s</h1></body></html>' % path.rsplit('/', 1)[-1][:-5]
            return self.reply(200, page.encode('utf-8'), 'text/html; charset=utf-8')
        if path.endswith('chat.php'):
            key = ('chat', params.get('act'))
        elif path.endswith('api_pub.php'):
            key = (params.get('app'), params.get('act'))
        elif path.startswith('/html/'):
            page = path.rsplit('/', 1)[-1].split('.')[0]
            key = ('html', params.get('act') if page == 'auth' else
                   {'car': 'car_' + params.get('act', '').replace('car_', ''), 'risk': 'risk', 'allocation': 'allocation'}.get(page, page))
            if key[1] in ROUTES_HTML:
                return self.reply(200, ROUTES_HTML[key[1]](params, files).encode('utf-8'), 'text/html; charset=utf-8')
        else:
            key = (path.strip('/').split('/')[0], params.get('act'))
        handler = ROUTES.get(key)
        if handler is None:
            return self.reply(404, b'not found', 'text/plain')
        try:
            with LOCK:
                data = handler(params, files)
            answer = {'result': True, 'msg': '成功', 'data': data, 'err': ''}
            if isinstance(data, Envelope):
                answer.update(data)
        except Refuse as e:
            # the account screens show err and msg together: a short err there, the reason in msg
            failed = str(e) if key[1] not in JOINED_ERR else '获取失败' if key[1].endswith('_get') else '提交失败'
            answer = {'result': False, 'msg': str(e), 'data': '', 'err': failed}
        if isinstance(answer['data'], str) and answer['data'].startswith('<'):
            return self.reply(200, answer['data'].encode('utf-8'), 'text/html; charset=utf-8')
        self.reply(200, json.dumps(answer, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def reply(self, code, payload, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


def main():
    global LOG
    ap = argparse.ArgumentParser()
    ap.add_argument('--cert', required=True)
    ap.add_argument('--log', required=True)
    ap.add_argument('--http', type=int, default=80)
    ap.add_argument('--https', type=int, default=443)
    a = ap.parse_args()
    LOG = open(a.log, 'a', encoding='utf-8')
    plain = ThreadingHTTPServer(('127.0.0.1', a.http), Handler)
    secure = ThreadingHTTPServer(('127.0.0.1', a.https), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(a.cert)
    secure.socket = ctx.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    log('listening on %d and %d' % (a.http, a.https))
    plain.serve_forever()


if __name__ == '__main__':
    main()
