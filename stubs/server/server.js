// Stub server: one plain Node process standing in for the app's five servers, told apart by the
// Host header (port stripped). For tests on this machine only.
//   api.service.example, admin.service.example  the JSON API of ApiClient (same routes on both)
//   im-server.example   socket.io namespace /chat/v1 (allowEIO3: EIO3 and EIO4 clients)
//   img-server.example  images named by the seed (img/) and uploaded avatars
//   media.example       HLS playlists for the lessons' videos and /aaa/aaa.m3u8, and their .ts segments
// Replies are computed from the request and in-memory state seeded from data.json.
// Seed logins (phone/password): 13800000001/123456 student (complete profile, one unused coupon),
// 13800000002/123456 teacher, 13800000003/123456 lecturer, 13800000004/123456 student with an
// incomplete profile; each seed user also has the fixed token "seed-token-<id>".
// API replies are {status, message, data}, HTTP 200: status 200 on success, else 400 (bad
// parameters), 401 (no or unknown token) or 404 (unknown id), with a Chinese message.
// /v1/assist/update: status 200 either way. When update.latest_code > device_code, data =
// {update_title, update_info, update_file, is_force} (is_force: device_code < update.min_code);
// otherwise data = {} (no update_file) and message "已是最新版本".
// Test endpoints. api host: GET /state (users with passwords, tokens, captchas, feedbacks, replies,
// uploads, im); POST /reset restores the seed (a JSON body may replace top-level seed keys until the
// next reset) and drops IM kept messages. IM host: GET /state (connected cids, secure when over TLS, kept messages, log, also of messages without "to");
// POST /send?to=<cid> with a JSON message body emits it as "message" (kept while the cid is offline;
// missing id/who/time/type/session_* filled in); POST /reset.
// HTTPS: when tls/key.pem and tls/cert.pem exist (stubs/start.sh makes them), the same hosts are
// also served over TLS on HTTPS_PORT; the app reaches the API and the IM server that way.
// Env: PORT (default 80), HTTPS_PORT (default 443), BIND (default 127.0.0.1).
'use strict';
const http = require('http');
const https = require('https');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { Server } = require('socket.io');

const PORT = Number(process.env.PORT) || 80;
const HTTPS_PORT = Number(process.env.HTTPS_PORT) || 443;
const TLS_DIR = path.join(__dirname, 'tls');
const BIND = process.env.BIND || '127.0.0.1';
const IMG_DIR = path.join(__dirname, 'img');
const SEED = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const API_BASE = 'http://api.service.example';

let S;                  // API state, rebuilt from the seed by reset()
let uploads = new Map(); // image path -> {type, data}
let kept = {};          // IM: cid -> [message JSON strings] waiting for that cid
let imLog = [];         // IM: every routed message {from, to, json, delivered}
const online = new Map(); // IM: cid -> Set of sockets

function reset(over) {
  S = JSON.parse(JSON.stringify(Object.assign({}, SEED, over || {})));
  delete S._about;
  S.tokens = {};
  for (const u of S.users) if (u.token) S.tokens[u.token] = u.id;
  S.captchas = {};
  S.feedbacks = S.feedbacks || [];
  uploads = new Map();
  kept = {};
  imLog = [];
}

// ---------- helpers ----------
const ok = (data, message) => ({ status: 200, message: message || '成功', data: data || {} });
const fail = (status, message) => ({ status, message, data: null });
const nextId = (list) => String(list.reduce((m, x) => Math.max(m, Number(x.id) || 0), 0) + 1);
const byId = (list, id) => list.find((x) => x.id === String(id));
const userById = (id) => byId(S.users, id);
const filled = (v) => v !== undefined && v !== null && String(v).trim() !== '' && v !== 'all';

function pageOf(list, p) {
  const size = S.page_size || 10;
  const page = Math.max(1, parseInt(p.page, 10) || 1);
  return list.slice((page - 1) * size, page * size);
}

const pick = (o, keys) => Object.fromEntries(keys.split(' ').map((k) => [k, o[k]]));

// age follows the birthday ("1998-5-20"); 31557600000 ms is a year of 365.25 days
const ageOf = (u) => (/^\d{4}-\d{1,2}-\d{1,2}$/.test(u.birthday || '') ? Math.floor((Date.now() - new Date(u.birthday)) / 31557600000) : u.age || 0);

const publicUser = (u) => u && Object.assign(pick(u, 'id nickname avatar gender about role worker_name time'), { age: ageOf(u) });
const selfUser = (u, token) => Object.assign(publicUser(u), pick(u, 'phone email birthday'), { token });

function issueToken(u) {
  const t = crypto.randomBytes(16).toString('hex');
  S.tokens[t] = u.id;
  return t;
}

const newestFirst = (a, b) => b.time - a.time || Number(b.id) - Number(a.id);

const lessonOut = (l, u) => Object.assign(pick(l, 'id cover title desc play_sum details time type_id language_id'), {
  part_sum: l.parts.length, reply_sum: S.replies.filter((r) => r.lesson === l.id).length, user: publicUser(userById(l.user)),
  is_collect: !!u && u.collect_lessons.includes(l.id), is_praise: false,
});

const articleOut = (a, u) => Object.assign(pick(a, 'id type cover title desc praise_sum preview_sum pics content time'), {
  reply_sum: S.replies.filter((r) => r.article === a.id).length, user: publicUser(userById(a.user)),
  is_collect: !!u && u.collect_articles.includes(a.id), is_praise: false,
});

// a reply carries "lesson" or "article" (the id), never both
const replyOut = (r, u) => Object.assign(pick(r, r.lesson ? 'id content praise_sum time lesson' : 'id content praise_sum time article'), {
  user: publicUser(userById(r.user)), is_praise: !!u && r.praised_by.includes(u.id),
});

const jobOut = (j) => Object.assign(pick(j, 'id title desc small_cover large_cover time'), { app_url: `${API_BASE}/job/${j.id}.html` });
const couponOut = (c) => pick(c, 'code name sum rule use status');

// register without a user; profile while nickname or birthday is empty; coupon with an unused one.
function hintFor(u) {
  let type;
  let n = 0;
  if (!u) type = 'register';
  else if (!filled(u.nickname) || !filled(u.birthday)) type = 'profile';
  else if ((n = S.coupons.filter((c) => c.owner === u.id && c.status === 'unused').length) > 0) type = 'coupon';
  else return null;
  const h = S.hints[type];
  return { id: type, type, cover: h.cover, title: h.title, content: h.content.replace('{n}', n), time: Date.now() };
}

// ---------- API routes: (params, ctx) -> reply; ctx = {user, token, files} ----------
// account/* (but login and register), collect, replyPraise, ask and power/get answer 401 without a user
const needsUser = (route) => /^\/v1\/account\/(?!login$|register$)|\/(collect|replyPraise|ask)$|^\/power\/get$/.test(route);

const KIND = {
  lesson: { list: () => S.lessons, missing: '课程不存在', collected: 'collect_lessons' },
  article: { list: () => S.articles, missing: '文章不存在', collected: 'collect_articles' },
};
const ofIds = (ids, list) => ids.map((id) => byId(list, id)).filter(Boolean);

// Wraps a lesson/article route: answers 404 unless p.<kind>_id names one.
const withItem = (kind, fn) => (p, ctx) => {
  const item = byId(KIND[kind].list(), p[kind + '_id']);
  return item ? fn(item, p, ctx.user, KIND[kind]) : fail(404, KIND[kind].missing);
};

const collect = (kind) => withItem(kind, (item, p, u, k) => {
  const list = u[k.collected];
  const i = list.indexOf(item.id);
  if (i >= 0) list.splice(i, 1); else list.push(item.id);
  return ok({ id: item.id, is_collect: i < 0 }, i < 0 ? '收藏成功' : '已取消收藏');
});

const replies = (kind) => withItem(kind, (item, p, u) =>
  ok({ [kind + '_reply_list']: pageOf(S.replies.filter((r) => r[kind] === item.id).sort(newestFirst).map((r) => replyOut(r, u)), p) }));

// A second praise by the same user answers 400 and leaves the count.
const praise = (kind) => withItem(kind, (item, p, u) => {
  const r = S.replies.find((x) => x.id === String(p[kind + '_reply_id']) && x[kind] === item.id);
  if (!r) return fail(404, '回复不存在');
  if (r.praised_by.includes(u.id)) return fail(400, '已经赞过了');
  r.praised_by.push(u.id);
  r.praise_sum++;
  return ok({ id: r.id, is_praise: true, [kind + '_reply_list']: [replyOut(r, u)] }, '点赞成功');
});

const ask = (kind) => withItem(kind, (item, p, u) => {
  const content = String(p.content || '').trim();
  if (!content) return fail(400, '内容不能为空');
  if (content.length > 500) return fail(400, '内容不能超过500字');
  const r = { id: nextId(S.replies), [kind]: item.id, user: u.id, content, praise_sum: 0, praised_by: [], time: Date.now() };
  S.replies.push(r);
  return ok({ id: r.id, time: r.time, [kind + '_reply_list']: [replyOut(r, u)] }, '发表成功');
});

const routes = {
  '/v1/assist/captcha'(p) {
    const phone = String(p.phone || '');
    const type = p.type || 'register';
    if (!/^\d{11}$/.test(phone)) return fail(400, '手机号格式不正确');
    if (type === 'register' && S.users.some((u) => u.phone === phone)) return fail(400, '该手机号已注册');
    const code = crypto.randomInt(100000, 1000000);
    S.captchas[phone] = { code, type, time: Date.now() };
    return ok({ captcha: code }, '验证码已发送');
  },
  '/v1/account/register'(p) {
    const phone = String(p.phone || '');
    const password = String(p.password || '');
    const c = S.captchas[phone];
    if (!/^\d{11}$/.test(phone)) return fail(400, '手机号格式不正确');
    if (S.users.some((u) => u.phone === phone)) return fail(400, '该手机号已注册');
    if (!c || String(c.code) !== String(p.captcha || '').trim()) return fail(400, '验证码错误');
    if (password.length < 6) return fail(400, '密码至少6位');
    const u = Object.assign(JSON.parse(JSON.stringify(S.new_user)), {
      id: nextId(S.users), phone, password, time: Date.now(), device_name: p.device_name || '', system_name: p.system_name || '',
    });
    S.users.push(u);
    delete S.captchas[phone];
    return ok({ user: selfUser(u, issueToken(u)) }, '注册成功');
  },
  '/v1/account/login'(p) {
    const u = S.users.find((x) => x.phone === String(p.account || '').trim());
    if (!u || u.password !== String(p.password || '')) return fail(400, '账号或密码错误');
    return ok({ user: selfUser(u, issueToken(u)) }, '登录成功');
  },
  '/v1/account/profile'(p, { user: u, token, files }) {
    if (p.gender !== undefined && !['man', 'woman', 'unknown'].includes(p.gender)) return fail(400, '性别不正确');
    if (p.birthday !== undefined) {
      const m = /^(\d{4})-(\d{1,2})-(\d{1,2})$/.exec(p.birthday);
      const d = m && new Date(m[1], m[2] - 1, m[3]);
      if (!d || d.getDate() !== +m[3] || d > new Date()) return fail(400, '生日格式不正确');
    }
    if (p.nickname !== undefined && !/^.{1,20}$/.test(String(p.nickname).trim())) return fail(400, '昵称须为1到20个字');
    const f = files.avatar;
    if (f && !f.data.length) return fail(400, '头像文件为空');
    for (const k of ['nickname', 'gender', 'birthday', 'worker_name']) if (p[k] !== undefined) u[k] = String(p[k]).trim();
    if (f) {
      const [type, ext] = sniff(f.data, f.type);
      u.avatar = `upload/avatar-${u.id}-${Date.now()}${ext}`;
      uploads.set(u.avatar, { type, data: f.data, user: u.id, filename: f.filename });
    }
    return ok({ user: selfUser(u, token) }, '资料已更新');
  },
  '/v1/account/job': (p, { user: u }) => ok({ job_list: pageOf(ofIds(u.job_ids, S.jobs).map(jobOut), p) }),
  '/v1/account/collectLesson': (p, { user: u }) => ok({ lesson_list: pageOf(ofIds(u.collect_lessons, S.lessons).map((l) => lessonOut(l, u)), p) }),
  '/v1/account/collectArticle': (p, { user: u }) => ok({ article_list: pageOf(ofIds(u.collect_articles, S.articles).map((a) => articleOut(a, u)), p) }),
  '/v1/account/replyArticle'(p, { user: u }) {
    const ids = new Set(S.replies.filter((r) => r.article && r.user === u.id).sort(newestFirst).map((r) => r.article));
    return ok({ article_list: pageOf(ofIds([...ids], S.articles).map((a) => articleOut(a, u)), p) });
  },
  '/v1/account/coupon': (p, { user: u }) => ok({ coupon_list: pageOf(S.coupons.filter((c) => c.owner === u.id).map(couponOut), p) }),
  '/v1/assist/hint'(p, { user: u }) {
    const hint = hintFor(u);
    return hint ? ok({ hint }) : ok({}, '没有提示');
  },
  '/v1/assist/update'(p) {
    const code = parseInt(p.device_code, 10);
    const up = S.update;
    if (Number.isNaN(code)) return fail(400, '缺少 device_code');
    if (!(up.latest_code > code)) return ok({}, '已是最新版本');
    return ok({ update_title: up.title, update_info: up.info, update_file: up.file, is_force: code < up.min_code }, '发现新版本');
  },
  '/v1/assist/feedback'(p, { user: u }) {
    const content = String(p.content || '').trim();
    if (!content) return fail(400, '反馈内容不能为空');
    S.feedbacks.push({ id: nextId(S.feedbacks), content, device_name: p.device_name || '', system_name: p.system_name || '', user: u ? u.id : null, time: Date.now() });
    return ok({}, '感谢您的反馈');
  },
  '/v1/assist/worker': () => ok({ worker_list: S.workers.map((w) => pick(w, 'id name')) }),
  '/v1/job/search'(p, { user: u }) {
    const hint = hintFor(u);
    return ok(Object.assign({ job_list: pageOf(S.jobs.slice().sort(newestFirst).map(jobOut), p) }, hint && { hint }));
  },
  '/v1/lesson/search': (p, { user: u }) => ok({ lesson_list: pageOf(S.lessons.filter((l) =>
    (!filled(p.type_id) || l.type_id === String(p.type_id)) && (!filled(p.language_id) || l.language_id === String(p.language_id)))
    .map((l) => lessonOut(l, u)), p) }),
  '/v1/lesson/part': withItem('lesson', (l) => ok({ lesson_part_list: l.parts.slice().sort((a, b) => a.sort - b.sort)
    .map((x) => Object.assign(pick(x, 'id title sort'), { hour_list: x.hours.map((h) => pick(h, 'id title video video_sum')) })) })),
  '/v1/lesson/job': withItem('lesson', (l) => ok({ job_list: S.jobs.filter((j) => j.lessons.includes(l.id)).map(jobOut) })),
  '/v1/lesson/reply': replies('lesson'),
  '/v1/lesson/collect': collect('lesson'),
  '/v1/lesson/replyPraise': praise('lesson'),
  '/v1/lesson/ask': ask('lesson'),
  '/v1/article/search': (p, { user: u }) => ok({ article_list: pageOf(S.articles.filter((a) => !filled(p.type) || a.type === String(p.type))
    .sort(newestFirst).map((a) => articleOut(a, u)), p) }),
  '/v1/article/reply': replies('article'),
  '/v1/article/collect': collect('article'),
  '/v1/article/replyPraise': praise('article'),
  '/v1/article/ask': ask('article'),
  '/power/get': (p, { user: u }) => ok({ power_list: (S.powers[u.role] || []).map((x) => pick(x, 'name route')) }),
};

// ---------- HTTP plumbing ----------
const readBody = (req) => new Promise((resolve, reject) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c)).on('end', () => resolve(Buffer.concat(chunks))).on('error', reject);
});

// multipart/form-data: text parts -> fields, parts with a filename -> files {filename, type, data}.
// Works on a latin1 string so that bytes map 1:1 and file bytes survive.
function parseMultipart(buf, boundary) {
  const fields = {};
  const files = {};
  for (let part of buf.toString('latin1').split('--' + boundary).slice(1)) {
    if (part.startsWith('--')) break;
    part = part.replace(/^[ \t]*\r?\n/, '').replace(/\r?\n$/, '');
    const m = /^([\s\S]*?)\r?\n\r?\n([\s\S]*)$/.exec(part);
    if (!m) continue;
    const head = Buffer.from(m[1], 'latin1').toString('utf8');
    const body = Buffer.from(m[2], 'latin1');
    const name = /[;\s]name="([^"]*)"/i.exec(head);
    const filename = /filename="([^"]*)"/i.exec(head);
    const type = /content-type:\s*([^\r\n;]+)/i.exec(head);
    if (name && filename) files[name[1]] = { filename: filename[1], type: type ? type[1].trim() : '', data: body };
    else if (name) fields[name[1]] = body.toString('utf8');
  }
  return { fields, files };
}

function sniff(data, declared) {
  if (data.subarray(0, 8).equals(Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]))) return ['image/png', '.png'];
  if (data[0] === 0xff && data[1] === 0xd8) return ['image/jpeg', '.jpg'];
  if (data.subarray(0, 4).toString('latin1') === 'GIF8') return ['image/gif', '.gif'];
  return [declared || 'application/octet-stream', '.bin'];
}

function send(res, status, body, type) {
  const buf = Buffer.isBuffer(body) ? body : Buffer.from(typeof body === 'string' ? body : JSON.stringify(body));
  res.writeHead(status, { 'Content-Type': type || 'application/json; charset=utf-8', 'Content-Length': buf.length });
  res.end(buf);
}
const sendJson = (res, obj) => send(res, 200, obj);
const notFound = (res) => send(res, 404, { status: 404, message: '资源不存在', data: null });

async function api(req, res, url) {
  const buf = await readBody(req);
  const ctype = String(req.headers['content-type'] || '');
  const params = Object.fromEntries(url.searchParams);
  let files = {};
  const mb = /multipart\/form-data;.*boundary="?([^";]+)"?/i.exec(ctype);
  if (mb) {
    const m = parseMultipart(buf, mb[1]);
    Object.assign(params, m.fields);
    files = m.files;
  } else if (buf.length) {
    Object.assign(params, Object.fromEntries(new URLSearchParams(buf.toString('utf8'))));
  }
  const pathname = url.pathname.replace(/\/+$/, '');
  if (pathname === '/state' && req.method === 'GET') return sendJson(res, dumpState());
  if (pathname === '/reset' && req.method === 'POST') {
    reset(buf.length && /json/.test(ctype) ? JSON.parse(buf.toString('utf8')) : null);
    return sendJson(res, { status: 200, message: 'reset', data: null });
  }
  let m = /^\/job\/([^/]+)\.html$/.exec(pathname);
  if (m && req.method === 'GET') {
    const j = byId(S.jobs, m[1]);
    if (!j) return notFound(res);
    const esc = (s) => String(s).replace(/[&<>"]/g, (c) => `&#${c.charCodeAt(0)};`);
    return send(res, 200, `<!DOCTYPE html><html><head><meta charset="utf-8"><title>${esc(j.title)}</title></head>` +
      `<body><h1>${esc(j.title)}</h1><p>${esc(j.desc)}</p><img src="http://img-server.example/${esc(j.large_cover)}"></body></html>`,
      'text/html; charset=utf-8');
  }
  if (req.method === 'GET' && S.update.file === API_BASE + pathname) {
    return send(res, 200, Buffer.concat([Buffer.from([0x50, 0x4b, 0x03, 0x04]), Buffer.from(`stub apk ${S.update.latest_code}\n`)]),
      'application/vnd.android.package-archive');
  }
  const route = routes[pathname];
  if (!route) return notFound(res);
  const token = params.token ? String(params.token) : '';
  const user = token ? userById(S.tokens[token]) : null;
  if (needsUser(pathname) && !user) return sendJson(res, fail(401, token ? '登录已失效，请重新登录' : '请先登录'));
  return sendJson(res, route(params, { user, token, files }));
}

const dumpState = () => Object.assign(pick(S, 'users tokens captchas feedbacks replies coupons update'), {
  uploads: [...uploads].map(([p, f]) => ({ path: p, type: f.type, size: f.data.length, user: f.user, filename: f.filename })),
  im: imState(),
});

function image(req, res, url) {
  const p = decodeURIComponent(url.pathname).replace(/^\/+/, '');
  const up = uploads.get(p);
  if (up) return send(res, 200, up.data, up.type);
  const file = path.join(IMG_DIR, p);
  if (!p || !file.startsWith(IMG_DIR + path.sep) || !/\.(png|jpe?g|gif|webp)$/i.test(p)) return notFound(res);
  fs.readFile(file, (err, data) => (err ? notFound(res) : send(res, 200, data, 'image/' + path.extname(p).slice(1).replace('jpg', 'jpeg'))));
}

// media.example: a VOD playlist of 10 s segments, as many as the hour's video_sum asks (at most 60).
function media(req, res, url) {
  const hours = new Map([['/aaa/aaa.m3u8', 30000]]);
  for (const l of S.lessons) for (const p of l.parts) for (const h of p.hours) {
    const u = new URL(h.video);
    if (u.host === 'media.example') hours.set(u.pathname, h.video_sum);
  }
  const seg = /^(.*)-(\d+)\.ts$/.exec(url.pathname);
  const list = seg ? seg[1] + '.m3u8' : url.pathname;
  if (!hours.has(list)) return notFound(res);
  const count = Math.min(60, Math.max(1, Math.ceil((hours.get(list) || 0) / 10000)));
  if (seg) {
    if (Number(seg[2]) >= count) return notFound(res);
    const pkt = Buffer.alloc(188, 0xff); // an MPEG-TS null packet, twice
    pkt[0] = 0x47; pkt[1] = 0x1f; pkt[2] = 0xff; pkt[3] = 0x10;
    return send(res, 200, Buffer.concat([pkt, pkt]), 'video/mp2t');
  }
  const base = path.posix.basename(list, '.m3u8');
  const lines = ['#EXTM3U', '#EXT-X-VERSION:3', '#EXT-X-TARGETDURATION:10', '#EXT-X-MEDIA-SEQUENCE:0', '#EXT-X-PLAYLIST-TYPE:VOD'];
  let left = hours.get(list) || 30000;
  for (let i = 0; i < count; i++, left -= 10000) lines.push(`#EXTINF:${(Math.min(10000, Math.max(left, 1000)) / 1000).toFixed(3)},`, `${base}-${i}.ts`);
  lines.push('#EXT-X-ENDLIST', '');
  send(res, 200, lines.join('\n'), 'application/vnd.apple.mpegurl');
}

// ---------- IM (socket.io) ----------
function imState() {
  return {
    connected: [...online].map(([cid, set]) => ({ cid, sockets: set.size, secure: [...set].every((s) => s.handshake.secure) })),
    kept: Object.fromEntries(Object.entries(kept).map(([cid, l]) => [cid, l.map((j) => JSON.parse(j))])),
    log: imLog,
  };
}

// Emits the JSON string to every socket of cid, or keeps it until that cid fetches offline messages.
function deliver(to, json, from) {
  const set = online.get(to);
  const delivered = set ? set.size : 0;
  if (set) for (const s of set) s.emit('message', json);
  else (kept[to] = kept[to] || []).push(json);
  imLog.push({ from, to, message: JSON.parse(json), delivered, time: Date.now() });
  if (imLog.length > 200) imLog.shift();
  return delivered;
}

async function im(req, res, url) {
  const buf = await readBody(req);
  if (url.pathname === '/state' && req.method === 'GET') return sendJson(res, imState());
  if (url.pathname === '/reset' && req.method === 'POST') { reset(); return sendJson(res, { status: 200, message: 'reset', data: null }); }
  if (url.pathname === '/send' && req.method === 'POST') {
    const to = url.searchParams.get('to');
    let msg = null;
    try { msg = JSON.parse(buf.toString('utf8') || '{}'); } catch (e) { /* answered below */ }
    if (typeof msg === 'string') msg = { body: msg };
    if (!to || !msg || typeof msg !== 'object') return send(res, 400, { status: 400, message: 'need ?to=<cid> and a JSON object body', data: null });
    const now = String(Date.now());
    msg = Object.assign({ id: now, who: 'system', to, body: '', time: now, type: 'chat' }, msg);
    if (!msg.session_id) msg.session_id = msg.who;
    if (msg.session_name === undefined) msg.session_name = '';
    const delivered = deliver(to, JSON.stringify(msg), 'http');
    return sendJson(res, { status: 200, message: delivered ? 'delivered' : 'kept', data: { delivered, message: msg } });
  }
  notFound(res);
}

function attachIm(server) {
  const io = new Server(server, { allowEIO3: true, serveClient: false, cors: { origin: '*' } });
  const nsp = io.of('/chat/v1');
  nsp.on('connection', (socket) => {
    const q = socket.handshake.query || {};
    const uid = q.token ? S.tokens[String(q.token)] : null;
    const cid = uid || (q.uuid ? 'u-' + q.uuid : 'anon-' + socket.id);
    if (!online.has(cid)) online.set(cid, new Set());
    online.get(cid).add(socket);
    socket.emit('online', cid);
    socket.on('disconnect', () => {
      const set = online.get(cid);
      if (set) { set.delete(socket); if (!set.size) online.delete(cid); }
    });
    socket.on('message', (payload) => {
      let msg;
      try { msg = typeof payload === 'string' ? JSON.parse(payload) : payload; } catch (e) { msg = null; }
      if (!msg || typeof msg !== 'object' || !msg.to) {
        if (msg && typeof msg === 'object') imLog.push({ from: cid, to: null, message: msg, delivered: 0, time: Date.now() });
        return socket.emit('system', JSON.stringify({ cmd: 'message', error: 'message needs a JSON object with "to"' }));
      }
      let json = typeof payload === 'string' ? payload : JSON.stringify(msg);
      if (!msg.who) { msg.who = cid; json = JSON.stringify(msg); }
      deliver(String(msg.to), json, cid);
    });
    // "get" re-sends the kept messages (they stay until "del") and then emits offline_message with their count
    socket.on('offline_message', (arg) => {
      const list = kept[cid] || [];
      if (arg === 'get') {
        for (const j of list) socket.emit('message', j);
        socket.emit('offline_message', list.length);
      } else if (arg === 'del') {
        delete kept[cid];
      }
    });
    socket.on('roster', (arg, ack) => {
      if (arg === 'get') {
        const list = S.users.filter((u) => u.id !== cid).map((u) => ({ cid: u.id, nickname: u.nickname, avatar: u.avatar, phone: u.phone }));
        socket.emit('roster', JSON.stringify({ action: 'get', list }));
      } else if (arg === 'ack' && typeof ack === 'function') {
        ack(JSON.stringify({ action: 'ack', cid }));
      }
    });
    socket.onAny((event, ...args) => {
      if (['message', 'offline_message', 'roster'].includes(event)) return;
      const ack = typeof args[args.length - 1] === 'function' ? args.pop() : null;
      const reply = JSON.stringify({ cmd: event, data: args.length ? args[0] : null, cid });
      socket.emit('system', reply);
      if (ack) ack(reply);
    });
  });
}

// ---------- dispatch by Host ----------
const HOSTS = { 'api.service.example': api, 'admin.service.example': api, 'im-server.example': im, 'img-server.example': image, 'media.example': media };
const handle = (req, res) => {
  const host = String(req.headers.host || '').replace(/:\d+$/, '').toLowerCase();
  const h = HOSTS[host];
  if (!h) return send(res, 404, { status: 404, message: 'unknown host ' + host, data: null });
  Promise.resolve().then(() => h(req, res, new URL(req.url, 'http://' + host))).catch((e) => {
    console.error(e);
    if (!res.headersSent) send(res, 500, { status: 500, message: '服务器错误: ' + e.message, data: null });
  });
};
const server = http.createServer(handle);

reset();
attachIm(server);
server.listen(PORT, BIND, () => console.log(`stub server on ${BIND}:${PORT}`));
if (fs.existsSync(path.join(TLS_DIR, 'key.pem')) && fs.existsSync(path.join(TLS_DIR, 'cert.pem'))) {
  const tlsServer = https.createServer({ key: fs.readFileSync(path.join(TLS_DIR, 'key.pem')),
    cert: fs.readFileSync(path.join(TLS_DIR, 'cert.pem')) }, handle);
  attachIm(tlsServer);
  tlsServer.listen(HTTPS_PORT, BIND, () => console.log(`stub server (TLS) on ${BIND}:${HTTPS_PORT}`));
}
