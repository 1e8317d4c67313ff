-- Schema of the bundled database (R.raw.sqlitedb, installed as database.db).
-- Every SQLiteOpenHelper opens it at version 2 and creates nothing: all tables are here.
-- Link tables hold (ownerId, relatedId) once, so a re-inserted link replaces itself.
-- The favourites/notes tables (visitor_<entity>_relation_attributes) are keyed by relatedId.
PRAGMA user_version = 2;

-- sync state: one row per synchronised entity, timestamp = backend time of its last sync
CREATE TABLE bona_sync (
    _id INTEGER PRIMARY KEY, entity TEXT NOT NULL UNIQUE, timestamp INTEGER NOT NULL DEFAULT 0
);

-- full-text index of exhibitors, sessions, speakers and POIs
CREATE VIRTUAL TABLE FTS USING fts4(entity, entityId, attribute, value, weight);

CREATE TABLE event_day (
    _id INTEGER PRIMARY KEY, name TEXT, timezoneOffset INTEGER, runningTimeFrom INTEGER, runningTimeTo INTEGER
);
CREATE TABLE track (
    _id INTEGER PRIMARY KEY, name TEXT, colour TEXT, priority INTEGER
);
CREATE TABLE location (
    _id INTEGER PRIMARY KEY, name TEXT, mapPosMap INTEGER, mapPosVectors TEXT, mapPosVectorsBig TEXT, mapPosVectorsFormat INTEGER,
    mapPosColour TEXT, mapPosLabelColour TEXT, mapPosLabel TEXT, mapPosRotation INTEGER, mapPosTextBoundingBox TEXT,
    mapPosType INTEGER, mapPosVersion INTEGER, mapPosZIndex INTEGER, idhall TEXT, idStand TEXT
);
CREATE TABLE country (
    _id INTEGER PRIMARY KEY, name TEXT
);
CREATE TABLE tag (
    _id INTEGER PRIMARY KEY, label TEXT, isRootParent INTEGER, noChildren INTEGER, parent INTEGER, isArchived INTEGER,
    sponsorCampaign INTEGER, entityBitMask INTEGER, path TEXT
);
CREATE TABLE asset (
    _id INTEGER PRIMARY KEY, exhibitor INTEGER, fileType TEXT, height INTEGER, mimeType TEXT, name TEXT, size INTEGER, url TEXT, width INTEGER
);
CREATE TABLE downloadable (
    _id INTEGER PRIMARY KEY, name TEXT, downloadUrl TEXT, md5Hash TEXT, fullDescription TEXT, thumbnailUrl TEXT, mimeType TEXT,
    fileType TEXT, assosiatedDataFile TEXT, size INTEGER, thumbnail TEXT, fileName TEXT, exhibitor INTEGER, permissionGroup INTEGER
);

CREATE TABLE exhibitor (
    _id INTEGER PRIMARY KEY, name TEXT, logo INTEGER, logoUrl TEXT, featured INTEGER NOT NULL DEFAULT 0, partnerApp INTEGER NOT NULL DEFAULT 0,
    partnerAppUrl TEXT, boothType TEXT, loginEmailSent INTEGER, contactYoutubeUrl TEXT, contactTwitter TEXT, contactLinkedIn TEXT, contactFax TEXT, contactTelephone TEXT, contactTelephone2 TEXT, contactEmail TEXT, contactFacebook TEXT, contactWww TEXT, contactBlogUrl TEXT,
    fullDescription TEXT, createdDate INTEGER, modifiedDate INTEGER, egNamespace INTEGER, addressAddress1 TEXT, addressAddress2 TEXT, addressAddress3 TEXT, addressCounty TEXT, addressPostCode TEXT, addressTown TEXT, addressCountry TEXT, shareUrl TEXT
);
CREATE TABLE exhibitor_downloadable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE exhibitor_location (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE exhibitor_product (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE exhibitor_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE exhibitor_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE exhibitor_visitor (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE exhibitor_type (
    _id INTEGER PRIMARY KEY, name TEXT
);
CREATE TABLE exhibitor_app (
    _id INTEGER PRIMARY KEY, name TEXT, url TEXT
);

CREATE TABLE session (
    _id INTEGER PRIMARY KEY, name TEXT, eventDay INTEGER, runningTimeFrom INTEGER, runningTimeTo INTEGER, leadChair INTEGER,
    feedbackUrl TEXT, shareUrl TEXT, fullDescription TEXT, addToAgendaMessage TEXT, track INTEGER
);
CREATE TABLE session_cochair (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE session_downloadable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE session_exhibitor (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE session_key_speaker (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE session_location (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE session_speaker (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE session_subsession (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE session_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));

CREATE TABLE speaker (
    _id INTEGER PRIMARY KEY, firstNames TEXT, lastNames TEXT, title TEXT, department TEXT, companyName TEXT, jobTitle TEXT,
    fullDescription TEXT, briefDescription TEXT, mugShot INTEGER, mugShotUrl TEXT, visitor INTEGER, nickname TEXT, activeGamePlayer TEXT,
    totalPlayerPoints INTEGER, contactYoutubeUrl TEXT, contactTwitter TEXT, contactLinkedIn TEXT, contactFax TEXT, contactTelephone TEXT, contactTelephone2 TEXT, contactEmail TEXT, contactFacebook TEXT, contactWww TEXT, contactBlogUrl TEXT,
    addressAddress1 TEXT, addressAddress2 TEXT, addressAddress3 TEXT, addressCounty TEXT, addressPostCode TEXT, addressTown TEXT, addressCountry TEXT, shareUrl TEXT
);
CREATE TABLE speaker_speaker_at_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE speaker_lead_chair_at_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE speaker_key_speaker_at_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE speaker_cochair_at_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE speaker_downloadable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE speaker_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));

CREATE TABLE product (
    _id INTEGER PRIMARY KEY, name TEXT, contactYoutubeUrl TEXT, contactTwitter TEXT, contactLinkedIn TEXT, contactFax TEXT, contactTelephone TEXT, contactTelephone2 TEXT, contactEmail TEXT, contactFacebook TEXT, contactWww TEXT, contactBlogUrl TEXT,
    mainImage INTEGER, mainImageUrl TEXT, fullDescription TEXT, customField1 TEXT, customField2 TEXT, customField3 TEXT, customField4 TEXT,
    customField5 TEXT, shareUrl TEXT, exhibitorId INTEGER
);
CREATE TABLE product_downloadable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE product_image (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE product_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE product_exhibitor (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));

CREATE TABLE poi (
    _id INTEGER PRIMARY KEY, name TEXT, thumbUrl TEXT, thumb INTEGER, fullDescription TEXT, addressAddress1 TEXT, addressAddress2 TEXT, addressAddress3 TEXT, addressCounty TEXT, addressPostCode TEXT, addressTown TEXT, addressCountry TEXT,
    contactYoutubeUrl TEXT, contactTwitter TEXT, contactLinkedIn TEXT, contactFax TEXT, contactTelephone TEXT, contactTelephone2 TEXT, contactEmail TEXT, contactFacebook TEXT, contactWww TEXT, contactBlogUrl TEXT, shareUrl TEXT
);
CREATE TABLE poi_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));

CREATE TABLE visitor_group (
    _id INTEGER PRIMARY KEY, name TEXT, meetingCredits INTEGER, messageCredits INTEGER, meetingsTarget INTEGER,
    autoIsDeletableMeeting INTEGER, autoAcceptMeeting INTEGER
);
CREATE TABLE permission_group (
    _id INTEGER PRIMARY KEY, name TEXT, anonymousCanFavourite INTEGER, anonymousCanOpen INTEGER, anonymousCanView INTEGER,
    permissionFailureMessage TEXT, everyoneCanFavourite INTEGER, everyoneCanOpen INTEGER, everyoneCanView INTEGER
);
CREATE TABLE permission_group_visitor_group (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, canFavourite INTEGER, canOpen INTEGER, canView INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE interest (
    _id INTEGER PRIMARY KEY, label TEXT, parent INTEGER
);
CREATE TABLE visitor_role (
    _id INTEGER PRIMARY KEY, name TEXT
);
CREATE TABLE agenda_item (
    _id INTEGER PRIMARY KEY, relatedSession INTEGER, relatedSubSession INTEGER, relatedMeeting INTEGER, type TEXT,
    runningTimeFrom INTEGER, runningTimeTo INTEGER, visitor INTEGER, eventDay INTEGER, fullDescription TEXT, name TEXT, isDeletable INTEGER
);

-- the user's contacts
CREATE TABLE visitor (
    _id INTEGER PRIMARY KEY, firstNames TEXT, lastNames TEXT, address TEXT, town TEXT, county TEXT, postcode TEXT, countryId INTEGER,
    exhibitorId INTEGER, createdDate INTEGER, modifiedDate INTEGER, companyName TEXT, jobTitle TEXT, website TEXT, twitter TEXT,
    badgeId TEXT, genieConnectId INTEGER, idLinkedIn TEXT, bonaEventId INTEGER, login TEXT, password TEXT, photoValidationStatus TEXT,
    visitorGroupId INTEGER, regStatus TEXT, checkInDate INTEGER, fastTrack INTEGER, technicalSeminars TEXT, passType TEXT,
    reasonForAttending TEXT, merchantId INTEGER, phone TEXT, biography TEXT, free2 TEXT, tokenLinkedIn TEXT, photoUrl TEXT,
    updates TEXT, networkingEnabled INTEGER, markAsDeleted INTEGER, localizador TEXT
);
CREATE TABLE visitor_skills (
    _id INTEGER PRIMARY KEY, visitorId INTEGER, name TEXT, seqNo INTEGER
);
CREATE TABLE visitor_interest (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE visitor_visitor_role (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));
CREATE TABLE visitor_attending_day (_id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId INTEGER, relatedId INTEGER, seqNo INTEGER, UNIQUE (ownerId, relatedId));

-- the user's favourites and notes, per entity
CREATE TABLE visitor_exhibitor_relation_attributes (relatedId INTEGER PRIMARY KEY, bonaEventId INTEGER, modifiedDate INTEGER, visitor INTEGER,
    note TEXT, type TEXT, favorite INTEGER NOT NULL DEFAULT 0, markAsDeleted INTEGER NOT NULL DEFAULT 0, updated INTEGER NOT NULL DEFAULT 0);
CREATE TABLE visitor_session_relation_attributes (relatedId INTEGER PRIMARY KEY, bonaEventId INTEGER, modifiedDate INTEGER, visitor INTEGER,
    note TEXT, type TEXT, favorite INTEGER NOT NULL DEFAULT 0, markAsDeleted INTEGER NOT NULL DEFAULT 0, updated INTEGER NOT NULL DEFAULT 0);
CREATE TABLE visitor_speaker_relation_attributes (relatedId INTEGER PRIMARY KEY, bonaEventId INTEGER, modifiedDate INTEGER, visitor INTEGER,
    note TEXT, type TEXT, favorite INTEGER NOT NULL DEFAULT 0, markAsDeleted INTEGER NOT NULL DEFAULT 0, updated INTEGER NOT NULL DEFAULT 0);
CREATE TABLE visitor_visitor_relation_attributes (relatedId INTEGER PRIMARY KEY, bonaEventId INTEGER, modifiedDate INTEGER, visitor INTEGER,
    note TEXT, type TEXT, favorite INTEGER NOT NULL DEFAULT 0, markAsDeleted INTEGER NOT NULL DEFAULT 0, updated INTEGER NOT NULL DEFAULT 0, sendInvitation INTEGER NOT NULL DEFAULT 0);
